/*
 * Opens one camera and streams NV21 preview frames to a callback. It picks the lowest-index front
 * camera, or camera 0 if there is none. It chooses the supported preview size closest in pixel
 * area to 640x480. It works out how far frames must be rotated, both for processing and for the
 * on-screen preview. open does nothing if a camera is already held or the device has none; any
 * failure while opening releases the camera through close.
 */
package com.sensetime.liveness.silent;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;
import java.util.List;

/**
 * 前置摄像头（没有时用第一个）的 NV21 预览
 */
public final class SenseCamera {

    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private Camera mCamera;
    /**
     * Stays at 640x480 when the camera reports no supported preview sizes.
     */
    private Size mPreviewSize = new Size(PREVIEW_WIDTH, PREVIEW_HEIGHT);
    private int mRotationDegrees;
    private boolean mFront;

    /**
     * @param displayDegrees 屏幕的旋转角度
     */
    void open(SurfaceHolder holder, Camera.PreviewCallback callback, int displayDegrees) {
        int count = Camera.getNumberOfCameras();
        if (mCamera != null || count == 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        // The loop walks from the highest index down, so the last match, and therefore the chosen
        // id, is the lowest-index front camera.
        for (int i = count - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
            }
        }
        // After the loop, info holds camera 0's data, so it is re-read for the chosen id before
        // facing and orientation are used.
        Camera.getCameraInfo(id, info);
        try {
            mCamera = Camera.open(id);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = closest(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                mPreviewSize = new Size(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            mFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // 预览帧顺时针转过这个角度后是正的；前置摄像头的预览另有镜像
            mRotationDegrees = mFront ? (info.orientation + displayDegrees) % 360
                    : (info.orientation - displayDegrees + 360) % 360;
            // Example: a back camera with orientation 90 on an unrotated display gives 90 for both
            // frames and display. A front camera with orientation 270 gives 270 for frames, and
            // the display gets (360 − 270) % 360 = 90 to offset the mirroring.
            mCamera.setDisplayOrientation(getDisplayDegrees());
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(callback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // If Camera.open itself threw, mCamera is still null and close returns at once.
            // Otherwise the half-configured camera is released.
            close();
        }
    }

    void close() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before stopping, so no frame reaches the callback during or
        // after release.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private static Camera.Size closest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares absolute area differences from 307200 (640 × 480). An exact 640x480
                // entry scores 0; on a tie, the earlier size in the list is kept.
                if (best == null || Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                        < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                    best = size;
                }
            }
        }
        return best;
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    /**
     * 预览在屏幕上的旋转角度
     */
    int getDisplayDegrees() {
        return mFront ? (360 - mRotationDegrees) % 360 : mRotationDegrees;
    }

    boolean isFront() {
        return mFront;
    }
}
