/*
 * Drives the capture flow as a state machine on its own handler. setState switches to a
 * RecordState and performs that state's action. StateMessageCallback turns PreviewThread replies
 * and this class's delayed timers into the next setState call. The flow runs INIT and OPEN_CAMERA
 * once the surface exists. It then waits 2 s, enables detection, shows the animation for 2 s once
 * the face is placed, allows 4 s for speaking, and records. Staying invalid or faceless for 10 s
 * fails the run. Stopping goes from STOP to STOPPED, which quits the preview thread and restarts
 * the flow if asked.
 */
package com.tencent.authsdk.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.authsdk.controller.BaseController;
import com.tencent.authsdk.util.ResourceUtil;

/**
 * 此类负责用来控制拍摄的流程
 */
public class RecordController extends BaseController{

    /**
     * Codes 101 to 105 arrive from the preview side; codes 201 to 204 are timers this class posts
     * to itself; StateMessageCallback handles all of them.
     */
    static final int MSG_OPEN_CAMERA_FINISHED = 101;
    static final int MSG_UPDATE_DETECT_STATE = 102;
    static final int MSG_START_RECORD_FINISHED = 103;
    static final int MSG_STOP_RECORD_FINISHED = 104;
    static final int MSG_STOP_FINISHED = 105;
    static final int MSG_INNER_START_DETECT = 201;
    static final int MSG_INNER_DETECT_TIME_OUT = 202;
    static final int MSG_INNER_SPEAK_TIME_OUT = 203;
    static final int MSG_INNER_SHOW_GIF_TIME_OUT = 204;

    boolean surfaceReady = false;
    /**
     * Set by restart and checked on reaching STOPPED, so the flow starts again only after the
     * camera has been released.
     */
    private boolean restartPending = false;


    RecordState state = RecordState.RECORD_STATE_IDLE;

    Handler handler;
    private int cameraId;
    private String outputPath;


    private RecordListener listener;


    private PreviewThread previewThread;
    private Handler.Callback handlerCallback = new StateMessageCallback(this);
    private SurfaceHolder.Callback surfaceCallback = new SurfaceStateCallback(this);
    private SurfaceView surfaceView;
    private Context context;

    public RecordController(SurfaceView surfaceView, RecordListener listener, String outputPath, int cameraId) {
        this.cameraId = cameraId;
        this.listener = listener;
        this.outputPath = outputPath;
        // The handler binds to the constructing thread's looper, so every state change runs on
        // that thread.
        handler = new Handler(handlerCallback);
        this.surfaceView = surfaceView;

        this.surfaceView.getHolder().addCallback(surfaceCallback);

        this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceView.setKeepScreenOn(true);
        this.surfaceView.setFocusable(true);
        this.context = this.surfaceView.getContext();
    }




    /**
     * 切换到新状态并执行该状态对应的动作
     */
    final void setState(RecordState newState, Message msg) {
        RecordState last = this.state;
        this.state = newState;
        switch (this.state) {

            case RECORD_STATE_INIT:
                // Each run gets a new preview thread, because STOPPED quits the old one's looper;
                // messages left from an earlier run are dropped.
                previewThread = new PreviewThread(surfaceView, handler, outputPath);
                handler.removeCallbacksAndMessages(null);
                listener.onPreviewStarted();
                break;
            case RECORD_STATE_OPEN_CAMERA:
                previewThread.startPreview(cameraId);
                break;
            case RECORD_STATE_WAITE:
                listener.adjustPreviewSize();
                // After 2 s the inner timer moves the flow to START_DETECT.
                handler.sendEmptyMessageDelayed(MSG_INNER_START_DETECT, 2000);
                break;
            case RECORD_STATE_START_DETECT:
                previewThread.enablePreviewCallback();
                break;
            case RECORD_STATE_DETECT_INVALID:
                handler.removeMessages(MSG_INNER_SHOW_GIF_TIME_OUT);
                handler.removeMessages(MSG_INNER_SPEAK_TIME_OUT);
                // The 10 s timeout is armed once and repeated bad frames do not rearm it, so it
                // counts from the first bad frame. Switching between INVALID and NOTHING keeps the
                // timer and its original error text.
                if (!handler.hasMessages(MSG_INNER_DETECT_TIME_OUT)) {
                    Message msgError = handler.obtainMessage(MSG_INNER_DETECT_TIME_OUT);
                    msgError.arg1 = ResourceUtil.getResId(context.getApplicationContext(), "string", "sdk_error_title");
                    msgError.arg2 = ResourceUtil.getResId(context.getApplicationContext(), "string", "sdk_error_pose_wrong");
                    handler.sendMessageDelayed(msgError, 1000 * 10);
                }
                // state already holds newState, so this compares the new state with the previous
                // one; the listener is told only on entry, not on every frame.
                if (state != last) {
                    listener.onFaceFound();
                }

                break;
            case RECORD_STATE_DETECT_NOTHING:
                handler.removeMessages(MSG_INNER_SHOW_GIF_TIME_OUT);
                handler.removeMessages(MSG_INNER_SPEAK_TIME_OUT);
                if (!handler.hasMessages(MSG_INNER_DETECT_TIME_OUT)) {
                    Message msgError = handler.obtainMessage(MSG_INNER_DETECT_TIME_OUT);
                    msgError.arg1 = ResourceUtil.getResId(context.getApplicationContext(), "string", "sdk_error_title");
                    msgError.arg2 = ResourceUtil.getResId(context.getApplicationContext(), "string", "sdk_error_no_face");
                    handler.sendMessageDelayed(msgError, 1000 * 10);

                }
                if (state != last) {
                    listener.onFaceLost();
                }

                break;
            case RECORD_STATE_SHOW_GIF:
                // A placed face cancels the failure timer. The 2 s animation timer is armed once,
                // and later good frames only refresh the face position.
                handler.removeMessages(MSG_INNER_DETECT_TIME_OUT);
                if (!handler.hasMessages(MSG_INNER_SHOW_GIF_TIME_OUT)) {
                    handler.sendEmptyMessageDelayed(MSG_INNER_SHOW_GIF_TIME_OUT, 1000 * 2);//2s gif表演时间
                }
                float[] points = previewThread.getFacePoints();
                listener.updateFacePosition(points);
                break;
            case RECORD_STATE_SPEAK_NUM:
                // Armed once; after 4 s the flow moves to START_RECORD. A bad frame during this
                // state moves to INVALID or NOTHING, which cancels this timer.
                if (!handler.hasMessages(MSG_INNER_SPEAK_TIME_OUT)) {
                    handler.sendEmptyMessageDelayed(MSG_INNER_SPEAK_TIME_OUT, 1000 * 4);//大约4s说话时间
                }
                listener.showCountdown();
                break;
            case RECORD_STATE_START_RECORD:
                // Frames stop before recording starts, so detection results can no longer change
                // the state.
                previewThread.disablePreviewCallback();
                previewThread.requestRecord();
                break;
            case RECORD_STATE_START_RECORD_SUCC:
                listener.showVerifyCode();
                break;
            case RECORD_STATE_STOP_RECORD:
                previewThread.stopRecording();
                break;
            case RECORD_STATE_RECORD_STOPPED:
                listener.scheduleLiveDetect();
                break;
            case RECORD_STATE_STOP:
                // Drops every pending timer so none fires after stopping; STOPPED follows when the
                // preview thread reports MSG_STOP_FINISHED.
                handler.removeCallbacksAndMessages(null);
                previewThread.stopPreview();
                break;
            case RECORD_STATE_STOPPED:
                // previewThread is cleared so that stop() sees no running preview.
                previewThread.getLooper().quit();
                previewThread = null;
                if (restartPending) {
                    restartPending = false;
                    start();
                }

                break;
            // ERROR carries its text in obj, while FAILED carries a title id and a message id in
            // arg1 and arg2.
            case RECORD_STATE_ERROR:
                previewThread.disablePreviewCallback();
                listener.showToastAndFinish((String) msg.obj);
                break;
            case RECORD_STATE_FAILED:
                previewThread.disablePreviewCallback();
                listener.showError(msg.arg1, msg.arg2);
                break;

        }
    }


    @Override
    public void start() {
        // Does nothing before the surface exists; surfaceCreated runs the same two states itself.
        if (surfaceReady) {
            setState(RecordState.RECORD_STATE_INIT, null);
            setState(RecordState.RECORD_STATE_OPEN_CAMERA, null);
        }
    }


    @Override
    public void stop() {
        // The screen stops on pause and again on destroy: only a running preview is stopped.
        if (previewThread != null && state != RecordState.RECORD_STATE_STOP) {
            // A second stop while stopping is ignored, and after STOPPED previewThread is null, so
            // further calls do nothing.
            setState(RecordState.RECORD_STATE_STOP, null);
        }
    }


    /** Stops, and once the camera is let go, starts again from INIT. */
    public void restart() {
        // When no preview is running, stop() does nothing and the flag stays set until a later
        // STOPPED.
        restartPending = true;
        stop();
    }

    public void stopRecord() {
        setState(RecordState.RECORD_STATE_STOP_RECORD, null);
    }

    public void startDetect() {
        setState(RecordState.RECORD_STATE_START_DETECT, null);
    }

}
