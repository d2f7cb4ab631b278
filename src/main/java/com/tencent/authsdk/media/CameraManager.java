/*
 * Keeps one process-wide camera behind synchronized methods. prepare or openCamera(boolean) picks
 * the facing; opening then releases any camera held before and opens the new one. startPreview
 * sets sizes, focus and orientation before starting the preview on a surface. The size getters
 * fall back to the camera's current parameters when no size was chosen. release hands the device
 * back.
 */
package com.tencent.authsdk.media;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the SDK (android.hardware.Camera): the back camera for the ID card photo,
 * the front camera for the liveness video. The rotation given is the display's
 * (Surface.ROTATION_*); sizes are the camera's (landscape).
 */
public class CameraManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static CameraManager instance;

    private Camera camera;
    /**
     * Stays -1 until a camera is opened. VideoRecorder reads it to pick its recording profile.
     */
    private int cameraId = -1;
    private boolean front;
    private Camera.Size previewSize, pictureSize;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /** Chooses the front or the back camera for the next open. */
    public synchronized void prepare(boolean useFront) {
        front = useFront;
    }

    /** Opens the prepared camera and starts its preview on the holder. */
    public synchronized void openCamera(SurfaceHolder holder, int width, int height, int rotation, boolean video)
            throws IOException {
        // Both steps run under the same lock, so no other thread can touch the camera between the
        // open and the preview start.
        openCamera(front);
        startPreview(holder, width, height, rotation, video);
    }

    public synchronized void openCamera(boolean useFront) {
        // Releasing first keeps at most one camera open, because Camera.open fails on a camera
        // that is still held.
        release();
        front = useFront;
        cameraId = findCamera(useFront);
        camera = Camera.open(cameraId);
    }

    /** Opens the front camera with its parameters left as they are, for devices that refuse changes. */
    public synchronized void openCameraCompat() {
        openCamera(true);
    }

    public synchronized void startPreview(SurfaceHolder holder, int width, int height, int rotation, boolean video)
            throws IOException {
        Camera.Parameters params = camera.getParameters();
        // The preview is bounded by the view's longer side as width and its shorter side as
        // height. For example, a 1080x1920 view allows at most 1920x1080.
        previewSize = bestSize(params.getSupportedPreviewSizes(), Math.max(width, height), Math.min(width, height));
        // With no bound, the largest supported picture size by area is chosen.
        pictureSize = bestSize(params.getSupportedPictureSizes(), Integer.MAX_VALUE, Integer.MAX_VALUE);
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        if (pictureSize != null) {
            params.setPictureSize(pictureSize.width, pictureSize.height);
        }
        String focus = video ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        List<String> focusModes = params.getSupportedFocusModes();
        // The focus mode is set only when the device lists it; otherwise the device default stays.
        if (focusModes != null && focusModes.contains(focus)) {
            params.setFocusMode(focus);
        }
        params.setRecordingHint(video);
        camera.setParameters(params);
        // The display orientation is derived from the display rotation and the sensor's mounting;
        // see displayOrientation.
        camera.setDisplayOrientation(displayOrientation(rotation));
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public synchronized Camera.Size getPreviewSize() {
        // Without a chosen size, the camera's current preview size is read once and kept.
        if (previewSize == null && camera != null) {
            previewSize = camera.getParameters().getPreviewSize();
        }
        return previewSize;
    }

    public synchronized Camera.Size getPictureSize() {
        if (pictureSize == null && camera != null) {
            pictureSize = camera.getParameters().getPictureSize();
        }
        return pictureSize;
    }

    /** The video is recorded in the preview's size. */
    public Camera.Size getVideoSize() {
        return getPreviewSize();
    }

    public synchronized void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public synchronized void release() {
        if (camera != null) {
            // The preview callback is cleared first so no frames arrive while the camera is
            // stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized int getCameraId() {
        return cameraId;
    }

    private static int findCamera(boolean useFront) {
        int facing = useFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // Without a camera of the wanted facing, camera 0 is used.
        return 0;
    }

    private int displayOrientation(int rotation) {
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            // If the camera info cannot be read, the sensor is assumed to be mounted at 90 degrees
            // with the requested facing.
            info.orientation = 90;
            info.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front image is mirrored, so the angles are added and then inverted. For example,
            // sensor 270 with rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 with rotation 0 gives 90, and with rotation 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /** The largest size within maxW x maxH, or the smallest one when none fits. */
    private static Camera.Size bestSize(List<Camera.Size> sizes, int maxW, int maxH) {
        Camera.Size best = null, smallest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Sizes are compared by area, width*height. For example, with 1920x1080 and 1280x720
            // under a 1280x720 bound, only 1280x720 fits.
            if (size.width <= maxW && size.height <= maxH && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        // The smallest size is the fallback, so null is returned only for an empty list.
        return best != null ? best : smallest;
    }
}
