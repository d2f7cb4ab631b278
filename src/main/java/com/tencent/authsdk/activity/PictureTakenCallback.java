/*
 * Turns the captured photo data into a Bitmap, hands it to CameraActivity for cropping, then
 * updates its UI state.
 */
package com.tencent.authsdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.tencent.authsdk.media.CameraManager;

class PictureTakenCallback implements Camera.PictureCallback {

    private final CameraActivity activity;

    PictureTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        Bitmap bitmap = null;
        // With no data the bitmap stays null, the preview keeps running and cropBitmap receives
        // null. Data that cannot be decoded also yields null.
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            CameraManager.getInstance().stopPreview();
        }

        activity.cropBitmap(bitmap);

        activity.updateUiState(true);
    }
}
