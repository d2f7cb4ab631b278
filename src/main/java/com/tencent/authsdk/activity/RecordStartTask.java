/*
 * Delayed task, posted by RecordActivity.scheduleLiveDetect, that opens the live-detection screen.
 */
package com.tencent.authsdk.activity;

class RecordStartTask implements Runnable {

    private final RecordActivity activity;

    RecordStartTask(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startLiveDetect();
    }

}
