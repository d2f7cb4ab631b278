/*
 * Checks camera and microphone access in two ways. lacksPermissions asks the system about each
 * permission through the activity given at construction. isPermissionDenied instead opens the
 * camera or an audio recorder once and releases it, so it catches a refusal even when the
 * permission reads as granted.
 */
package com.tencent.authsdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class PermissionChecker {
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /** True when any of the permissions is not granted. */
    public boolean lacksPermissions(String[] permissions) {
        // Returns at the first permission that is not granted; an empty array gives false.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the device refuses the camera (0) or the microphone (1) although the permission
     * reads as granted: the device is opened once and let go.
     */
    public boolean isPermissionDenied(int type) {
        // Any type other than 0 falls through to the microphone probe, not only type 1.
        if (type == 0) {
            Camera camera = null;
            try {
                camera = Camera.open(0);
                return camera == null;
            } catch (Exception e) {
                return true;
            } finally {
                // The finally block runs after the return value is chosen, so an opened camera is
                // released whether the probe passed or failed.
                if (camera != null) {
                    camera.release();
                }
            }
        }
        AudioRecord record = null;
        try {
            // A negative result from getMinBufferSize is an error code, so Math.max falls back to
            // 1024 bytes and the constructor still gets a positive size.
            int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            // A recorder that was built but is not initialized counts as refused; a constructor
            // that throws is caught below and also counts as refused.
            return record.getState() != AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            return true;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
