package com.tencent.authsdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1: the progress moved on, redraw the bar (on the main thread). */
class LiveDetectHandler extends Handler {
    private final LiveDetectActivity activity;

    LiveDetectHandler(LiveDetectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.updateProgressBar();
        }
    }
}
