/*
 * Stops the recording when the verification-code animation started in showVerifyCode reports that
 * it has finished.
 */
package com.tencent.authsdk.activity;

import com.tencent.authsdk.widget.SongFinishListener;

class RecordTrackListener implements SongFinishListener {

    private final RecordActivity activity;

    RecordTrackListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.recorder.stopRecord();
    }
}
