/*
 * Runs for each camera preview frame using state held by the PreviewThread. It drops frames while
 * callbacks are off, after release, or before the preview size is known. Otherwise it posts the
 * processor's verdict as a detect-state message to the callback handler.
 */
package com.tencent.authsdk.preview;

import android.hardware.Camera;
import android.os.Message;

/** Hands each preview frame to the processor and its verdict to the controller (arg1). */
class PreviewFrameCallback implements Camera.PreviewCallback {
    final PreviewThread thread;

    PreviewFrameCallback(PreviewThread thread) {
        this.thread = thread;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!thread.previewCallbackEnabled || thread.released || data == null || thread.previewSize == null) {
            return;
        }
        Message msg = thread.callbackHandler.obtainMessage(RecordController.MSG_UPDATE_DETECT_STATE);
        // The frame rotation passed to the processor is fixed at 90 degrees.
        msg.arg1 = thread.processor.processFrame(data, thread.previewSize, 90);
        msg.sendToTarget();
    }
}
