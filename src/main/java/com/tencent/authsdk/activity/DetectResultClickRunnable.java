package com.tencent.authsdk.activity;

/** After a success the result goes on by itself. */
class DetectResultClickRunnable implements Runnable {
    private final DetectResultActivity activity;

    DetectResultClickRunnable(DetectResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onNextAction();
    }
}
