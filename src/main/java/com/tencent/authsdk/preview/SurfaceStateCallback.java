/*
 * Ties the controller to the surface lifecycle. Creation marks it ready and runs INIT and then
 * OPEN_CAMERA; destruction only clears the ready flag, so RecordController.start does nothing
 * until the next creation.
 */
package com.tencent.authsdk.preview;

import android.view.SurfaceHolder;

/**
 * surface状态变更回调
 */
class SurfaceStateCallback implements SurfaceHolder.Callback {
    final RecordController owner;

    SurfaceStateCallback(RecordController recordController) {
        owner = recordController;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        owner.surfaceReady = true;
        owner.setState(RecordState.RECORD_STATE_INIT, null);
        owner.setState(RecordState.RECORD_STATE_OPEN_CAMERA, null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        owner.surfaceReady = false;
    }
}
