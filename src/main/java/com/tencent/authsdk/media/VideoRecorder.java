/*
 * Drives one MediaRecorder on the camera that CameraManager opened. setOutputFile and setCamera
 * come first, then prepare, start and stop. prepare unlocks the camera for the recorder and reset
 * locks it again, so the app can use the camera after a recording or a prepare that threw. All
 * methods share one lock, and stop always ends in reset.
 */
package com.tencent.authsdk.media;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;

/** Records the open camera's picture and the microphone to an MP4 file (MediaRecorder). */
public class VideoRecorder {
    private static VideoRecorder instance;

    private MediaRecorder recorder;
    private Camera camera;
    private boolean special;
    private File outputFile;
    private boolean recording;

    public static synchronized VideoRecorder getInstance() {
        if (instance == null) {
            instance = new VideoRecorder();
        }
        return instance;
    }

    public synchronized void setOutputFile(File file) {
        outputFile = file;
    }

    /** special: the device records only with its default profile (DeviceInfo.isSpecialModel). */
    public synchronized void setCamera(Camera camera, boolean special) {
        this.camera = camera;
        this.special = special;
    }

    /**
     * Sets the recorder up; withProfile picks the camera's 480p/low profile (the second try after
     * a failed start goes without it, with a plain H.264/AAC setting).
     */
    public synchronized boolean prepare(boolean withProfile) {
        // Without a camera or a file, nothing is unlocked or created and false is returned.
        if (camera == null || outputFile == null) {
            return false;
        }
        try {
            // MediaRecorder can use the camera only after the app has unlocked it.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // The sources are set before the profile or the output format, since MediaRecorder
            // requires that order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int cameraId = CameraManager.getInstance().getCameraId();
            // With a profile, 480p is used on a device that is not special and supports it. A
            // special device, or one without 480p, takes the low profile. Without a profile, the
            // format and encoders are set one by one.
            if (withProfile && !special && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            } else if (withProfile) {
                recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW));
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // The orientation hint in the file is fixed at 270 degrees, whatever the display
            // rotation.
            recorder.setOrientationHint(270);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // reset frees the half-built recorder and locks the camera again, so a second prepare
            // starts from a clean state.
            reset();
            return false;
        }
    }

    public synchronized void start() {
        recorder.start();
        // The flag is set only after start returns, so stop calls recorder.stop only on a recorder
        // that really started.
        recording = true;
    }

    public synchronized void stop() {
        if (recorder != null && recording) {
            try {
                // MediaRecorder.stop throws when no valid data was recorded. The catch lets reset
                // still run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        reset();
    }

    /** Lets the recorder go and gives the camera back to the app. */
    public synchronized void reset() {
        recording = false;
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                // A failure to lock is only logged, so reset always finishes.
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
