/*
 * Opens the camera for CameraActivity. If openCamera reports failure, it shows a "camera failed to
 * open" toast and closes the screen.
 */
package com.tencent.authsdk.activity;

import android.widget.Toast;

class CameraOpenTask implements Runnable {

    private final CameraActivity activity;

    CameraOpenTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.openCamera()) {
            Toast.makeText(activity, "相机开启失败", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
