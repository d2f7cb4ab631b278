package com.tencent.authsdk.preview;

import android.hardware.Camera;

/** Looks at a preview frame: 0 a good face, 1 a face outside the preview area, 2 no face. */
public interface PreviewFrameProcessor {
    int processFrame(byte[] nv21, Camera.Size size, int rotation);

    /** The eye position in view coordinates, or null without a face. */
    float[] getFacePoints();
}
