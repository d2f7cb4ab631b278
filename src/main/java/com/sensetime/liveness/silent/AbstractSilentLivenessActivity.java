/*
 * Base screen for silent liveness detection: it owns the camera preview surface, overlay, tips and
 * loading views, and opens the camera only once the surface exists and the activity is resumed.
 * Frames arrive through Camera.PreviewCallback, whose onPreviewFrame is left to subclasses along
 * with reBegin. The camera is closed on pause, on surface loss and on destroy, and the SDK is
 * released on destroy.
 */
package com.sensetime.liveness.silent;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.sensetime.sample.common.silent.R;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

/**
 * 静默活体检测页面的父类：相机预览、遮罩、提示文字和加载视图。预览帧交给子类的 onPreviewFrame；
 * 回到前台时重新开始检测，页面销毁时释放相机和 SDK。
 */
public abstract class AbstractSilentLivenessActivity extends AppCompatActivity
        implements Camera.PreviewCallback, SurfaceHolder.Callback {

    protected TextView mTipsView;
    protected View mLoadingView;
    protected CameraPreviewView mCameraPreviewView;
    protected OverlayView mOverlayView;
    protected SenseCamera mSenseCamera;
    /**
     * SDK 初始化并开始检测后为 true，之前的预览帧丢弃
     */
    protected boolean mStartInputData;
    /**
     * 重新开始检测时为 true，得到结果时为 false
     */
    protected boolean mIsCanceled;

    /**
     * Whether the SurfaceHolder currently has a surface; openCamera needs one.
     */
    private boolean mSurfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness_silent);
        mCameraPreviewView = findViewById(R.id.liveness_preview);
        mOverlayView = findViewById(R.id.liveness_overlay);
        mTipsView = findViewById(R.id.liveness_tips);
        mLoadingView = findViewById(R.id.liveness_loading);
        mSenseCamera = new SenseCamera();
        mCameraPreviewView.setCamera(mSenseCamera);
        // This callback drives mSurfaceReady and the camera opening.
        mCameraPreviewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface isn't created yet, surfaceCreated opens the camera later instead.
        if (mSurfaceReady) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Closed before super.onPause, so the camera is released each time the screen leaves the
        // foreground.
        mSenseCamera.close();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 在后台时没有预览帧，回来后重新计时检测
        if (mStartInputData) {
            // Restarts only once detection has begun; before that there is no run to reset.
            reBegin(null);
        }
    }

    @Override
    protected void onDestroy() {
        mSenseCamera.close();
        // The SDK is released only here, not on pause.
        SilentLivenessApi.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // The surface can appear after onResume; the camera opens here only if the activity is
        // already resumed, and onResume covers the other order.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The camera must stop using the holder once the surface is gone.
        mSenseCamera.close();
    }

    private void openCamera() {
        // Maps the display rotation to degrees, so ROTATION_270 gives 270 and any other value 0,
        // passed to SenseCamera.open with the holder and this activity.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90
                : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        mSenseCamera.open(mCameraPreviewView.getHolder(), this, degrees);
    }

    /**
     * 重新开始一次检测，由子类实现
     */
    abstract void reBegin(ResultCode resultCode);

    /**
     * Groups SDK result codes into user messages: every model-file and model validity code shares
     * one message, and any code not listed gets the generic detect-fail text.
     */
    protected String getErrorNotice(ResultCode code) {
        switch (code) {
            case STID_E_LICENSE_FILE_NOT_FOUND:
                return getString(R.string.common_error_license_file_not_found);
            case STID_E_LICENSE_INVALID:
                return getString(R.string.common_error_license_invalid);
            case STID_E_LICENSE_EXPIRE:
                return getString(R.string.common_error_license_expire);
            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
            case STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND:
            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
            case STID_E_MODEL_INVALID:
            case STID_E_MODEL_EXPIRE:
                return getString(R.string.common_error_model);
            case STID_E_TIMEOUT:
                return getString(R.string.common_error_timeout);
            case STID_E_HACK:
                return getString(R.string.common_error_hack);
            default:
                return getString(R.string.common_error_detect_fail);
        }
    }

    protected void showError(String message) {
        // Shown both in the tips view, where it stays, and as a long toast.
        mTipsView.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
