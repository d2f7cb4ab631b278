package com.tencent.authsdk.activity;

import java.util.TimerTask;

/** Every 100 ms: a tenth of a second of recordDuration more progress. */
class LiveDetectTimerTask extends TimerTask {
    private final LiveDetectActivity activity;

    LiveDetectTimerTask(LiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progress += 100f / activity.recordDuration;
        activity.uiHandler.sendEmptyMessage(1);
    }
}
