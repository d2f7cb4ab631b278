/*
 * Runs one full face search on a preview frame away from the camera thread, then clears the
 * running flag and stamps the finish time, so FaceTracker.processFrame can launch the next search
 * no sooner than 500 ms later.
 */
package com.tencent.authsdk.preview;

import android.hardware.Camera;

import com.beltelor.facetrack.UlsGlassesTryOn;
import com.beltelor.multifacetrackerlib.UlsMultiTracker;

class FaceDetectTask implements Runnable {

    final FaceTracker tracker;
    final byte[] data;
    final Camera.Size size;
    final int rotation;

    FaceDetectTask(FaceTracker tracker, byte[] data, Camera.Size size, int rotation) {
        this.tracker = tracker;
        this.data = data;
        this.size = size;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        UlsGlassesTryOn.mUlsMultiTracker.findFacesAndAdd(this.data, this.size.width, this.size.height, this.rotation, UlsMultiTracker.ImageDataType.NV21);
        UlsGlassesTryOn.mbFaceDetectionThreadRunning = false;
        UlsGlassesTryOn.mTimeDoFaceDet = System.currentTimeMillis();
    }
}
