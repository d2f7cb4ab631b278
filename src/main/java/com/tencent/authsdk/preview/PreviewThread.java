/*
 * Owns a background looper thread that does all camera and recorder work, driven by messages. The
 * protected methods set the notRecording flag on the caller's thread and post MSG_* codes.
 * handleMessage then runs openCamera, prepareRecord, stopRecord or stopAll on the looper. Each one
 * replies to callbackHandler with a RecordController MSG_*_FINISHED code, with arg1 set to 1 for
 * success and 0 for failure where a result is given. Preview frames feed the FaceTracker built in
 * init, and getFacePoints reads its latest points.
 */
package com.tencent.authsdk.preview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.tencent.authsdk.media.CameraManager;
import com.tencent.authsdk.media.DeviceInfo;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.media.VideoRecorder;

import java.io.File;

/**
 * 此类主管相机的打开，预览，控制录制
 */
public class PreviewThread extends HandlerThread implements Handler.Callback {

    private final static int MSG_OPEN_CAMERA = 301;
    private final static int MSG_STOP_ALL = 305;
    private static final int MSG_STOP_RECORDING = 306;
    private static final int MSG_PREPARE_RECORDING = 304;
    private String outputPath;
    Handler callbackHandler;
    private Handler workHandler;
    private SurfaceView surfaceView;
    PreviewFrameProcessor processor;

    Context context;
    Camera.Size previewSize;
    boolean previewCallbackEnabled = false;
    /**
     * Cleared by startPreview and set by both stop calls. startRecording refuses to start while it
     * is set, so a stop issued before a queued record request runs cancels that request.
     */
    private boolean notRecording = true;
    boolean released = false;

    private Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    public PreviewThread(SurfaceView surfaceView, Handler callbackHandler, String outputPath) {
        super("preview-thread");
        this.init(surfaceView, callbackHandler, outputPath);
    }

    private void init(SurfaceView surfaceView, Handler handler, String outputPath) {
        // The thread must be started before getLooper, which waits until the looper exists;
        // workHandler then runs handleMessage on this thread.
        this.start();
        workHandler = new Handler(this.getLooper(), this);
        this.callbackHandler = handler;
        this.surfaceView = surfaceView;
        this.context = this.surfaceView.getContext();
        this.outputPath = outputPath;
        processor = new FaceTracker(surfaceView.getContext(), surfaceView);
    }

    private void openCamera(int cameraId) {
        // The reply's arg1 is 1 when the camera opened and preview started, and 0 on any
        // exception; the reply is sent in both cases.
        Message msg = callbackHandler.obtainMessage(RecordController.MSG_OPEN_CAMERA_FINISHED);
        try {
            // Device models flagged by DeviceInfo take a separate open path.
            if (DeviceInfo.isSpecialModel()) {
                CameraManager.getInstance().openCameraCompat();
            } else {
                CameraManager.getInstance().openCamera(true);
            }
            CameraManager.getInstance().startPreview(surfaceView.getHolder(), surfaceView.getWidth(), surfaceView.getHeight(), cameraId, true);
            this.previewSize = CameraManager.getInstance().getPreviewSize();
            msg.arg1 = 1;
        } catch (Exception e) {
            e.printStackTrace();
            msg.arg1 = 0;
        }
        msg.sendToTarget();
    }

    private void stopAll() {
        // The recorder was given this camera in prepareRecord, so it stops before the camera is
        // released.
        VideoRecorder.getInstance().stop();
        CameraManager.getInstance().release();
        callbackHandler.sendEmptyMessage(RecordController.MSG_STOP_FINISHED);
    }


    private void stopRecord() {
        VideoRecorder.getInstance().stop();
        CameraManager.getInstance().release();
        // Same teardown as stopAll, but the reply code differs; the controller acts on it only
        // while in STOP_RECORD.
        callbackHandler.sendEmptyMessage(RecordController.MSG_STOP_RECORD_FINISHED);
    }

    private void prepareRecord() {
        VideoRecorder.getInstance().setOutputFile(new File(outputPath));
        // Hands the open camera to the recorder, so this must run after openCamera on the same
        // looper.
        VideoRecorder.getInstance().setCamera(CameraManager.getInstance().getCamera(), DeviceInfo.isSpecialModel());
        Message msg = callbackHandler.obtainMessage(RecordController.MSG_START_RECORD_FINISHED);
        msg.arg1 = startRecording() ? 1 : 0;
        msg.sendToTarget();

    }

    /**
     * Tries prepare(true) and then start. If start throws, it resets and retries once with
     * prepare(false). Only a successful first attempt is reported to SdkContext.
     */
    private boolean startRecording() {
        if (notRecording) return false;
        if (VideoRecorder.getInstance().prepare(true)) {
            Log.e("QQFace", "MediaPrepareTask=>start recording---");
            try {
                VideoRecorder.getInstance().start();

                SdkContext.getInstance(context).report("record", 3);
                return true;
            } catch (Exception e) {
                e.printStackTrace();

                // 首次启动失败时重置后再试一次
                try {
                    VideoRecorder.getInstance().reset();
                    if (VideoRecorder.getInstance().prepare(false)) {
                        VideoRecorder.getInstance().start();
                        return true;
                    }
                } catch (Exception retryError) {
                    retryError.printStackTrace();
                }
            }
        }
        // Reached when the first prepare fails, or when the retry fails or throws; reset errors
        // are only logged.
        try {
            VideoRecorder.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void stopPreview() {
        // Set on the caller's thread at once, so a record request still queued will not start; the
        // camera is released later on the looper.
        notRecording = true;
        workHandler.sendEmptyMessage(MSG_STOP_ALL);
    }

    protected void startPreview(int cameraId) {
        notRecording = false;
        Message msg = workHandler.obtainMessage(MSG_OPEN_CAMERA);
        msg.arg1 = cameraId;
        msg.sendToTarget();
    }

    protected void stopRecording() {
        notRecording = true;
        workHandler.sendEmptyMessage(MSG_STOP_RECORDING);

    }

    protected void enablePreviewCallback() {
        // The flag is set even when no camera is open yet; in that case no callback is installed
        // and no frames reach the tracker.
        previewCallbackEnabled = true;
        if (CameraManager.getInstance().getCamera() != null) {
            CameraManager.getInstance().getCamera().setPreviewCallback(previewCallback);
        }
    }

    protected void disablePreviewCallback() {
        // Stops frame delivery, so the tracker no longer produces detection results.
        previewCallbackEnabled = false;
        if (CameraManager.getInstance().getCamera() != null) {
            CameraManager.getInstance().getCamera().setPreviewCallback(null);
        }
    }

    protected float[] getFacePoints() {
        return processor.getFacePoints();
    }

    protected void requestRecord(){
        workHandler.sendEmptyMessage(MSG_PREPARE_RECORDING);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN_CAMERA:
                this.openCamera(msg.arg1);
                break;
            case MSG_STOP_ALL:
                this.stopAll();
                break;
            case MSG_STOP_RECORDING:
                this.stopRecord();
                break;
            case MSG_PREPARE_RECORDING:
                this.prepareRecord();
            default:
                break;
        }
        return true;
    }
}
