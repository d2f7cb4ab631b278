/*
 * setState is the single place that toggles the code view, eye GIF, countdown text and mask for
 * each stage, and every listener callback maps to one of its states. initData finds the views,
 * loads the colors, resets to STATE_FAILED and builds the RecordController for a new video file;
 * onResume and onPause start and stop that controller. When the code animation ends,
 * RecordTrackListener stops recording, and scheduleLiveDetect posts RecordStartTask to open the
 * next screen. Recorder errors open a retry-or-exit dialog whose buttons RecordDialogCallback
 * handles.
 */
package com.tencent.authsdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.config.ConfirmDialogCallback;
import com.tencent.authsdk.media.CameraManager;
import com.tencent.authsdk.preview.RecordController;
import com.tencent.authsdk.preview.RecordListener;
import com.tencent.authsdk.util.DensityUtil;
import com.tencent.authsdk.util.DialogUtil;
import com.tencent.authsdk.util.FileUtil;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.widget.CountDownTextView;
import com.tencent.authsdk.widget.RecordMaskView;
import com.tencent.authsdk.widget.SongTextView;

import java.io.File;

/**
 * Camera screen that records the user's face while a verification code is displayed, then hands
 * the video to LiveDetectActivity. RecordListener events drive the on-screen state.
 */
public class RecordActivity extends BaseActivity implements RecordListener {

    /**
     * Stage values for setState. FAILED shows the mask in state 0, FACE_FOUND in state 1, and the
     * other three stages in state 2.
     */
    private static final int STATE_FAILED = 0;
    private static final int STATE_FACE_FOUND = 1;
    private static final int STATE_CHASE_EYE = 2;
    private static final int STATE_WAIT_SHOW_VERITY_CODE = 3;
    private static final int STATE_SHOW_VERITY_CODE = 4;

    private View rootView;
    private SurfaceView preview;
    private RecordMaskView maskView;
    private SongTextView verityCodeView;
    private ImageView eyeGif;
    private CountDownTextView trackTips;
    private TextView errorTips;

    /**
     * state starts at -1, which matches no stage, so the equality check does not skip the first
     * setState(STATE_FAILED) in initData.
     */
    private int whiteColor, redColor, blueColor, state = -1;
    private File videoFile;
    Dialog errorDialog;
    private ConfirmDialogCallback dialogInfo;
    private String verificationCode;

    /**
     * Package-private for RecordDialogCallback and RecordTrackListener, which restart it and stop
     * recording.
     */
    RecordController recorder;

    private void setState(int newState) {

        // Repeated calls do nothing. updateFacePosition calls this on every position update, and
        // without the check Glide would reload the eye GIF each time.
        if (state == newState) {
            return;
        }
        state = newState;

        switch (newState) {
            case STATE_FAILED: {
                verityCodeView.setVisibility(View.GONE);
                eyeGif.setVisibility(View.GONE);
                trackTips.setVisibility(View.GONE);
                maskView.setState(0);
                errorTips.setTextColor(whiteColor);
            }
            break;
            case STATE_FACE_FOUND: {
                verityCodeView.setVisibility(View.GONE);
                eyeGif.setVisibility(View.GONE);
                trackTips.setVisibility(View.GONE);
                maskView.setState(1);
                errorTips.setTextColor(redColor);
            }
            break;
            case STATE_CHASE_EYE: {
                verityCodeView.setVisibility(View.GONE);
                eyeGif.setVisibility(View.VISIBLE);
                // The GIF is decoded at 50dp square with disk and memory caching off, so each
                // entry into this stage loads it from the resource again.
                Glide.with(this)
                   .asGif().load(Integer.valueOf(ResourceUtil.getResId(this, "drawable", "sdk_eye")))
                   .override(DensityUtil.dpToPx(appContext, 50.0F), DensityUtil.dpToPx(appContext, 50.0F))
                   .diskCacheStrategy(DiskCacheStrategy.NONE)
                   .skipMemoryCache(true)
                   .into(eyeGif);
                trackTips.setVisibility(View.GONE);
                maskView.setState(2);
                errorTips.setTextColor(blueColor);
            }
            break;
            case STATE_WAIT_SHOW_VERITY_CODE: {
                verityCodeView.setVisibility(View.GONE);
                eyeGif.setVisibility(View.GONE);
                trackTips.setVisibility(View.VISIBLE);
                maskView.setState(2);
                errorTips.setTextColor(blueColor);
            }
            break;
            case STATE_SHOW_VERITY_CODE: {
                verityCodeView.setVisibility(View.VISIBLE);
                eyeGif.setVisibility(View.GONE);
                trackTips.setVisibility(View.GONE);
                maskView.setState(2);
                errorTips.setTextColor(blueColor);
            }
            break;
        }
    }

    private void initData() {
        // Views must be found, and the colors loaded, before setState below writes to them.
        findViews();
        verificationCode = getIntent().getStringExtra("verification_code");
        whiteColor = getResources().getColor( ResourceUtil.getResId(appContext, "color", "white"));
        redColor = getResources().getColor(ResourceUtil.getResId(appContext, "color", "red"));
        blueColor = getResources().getColor(ResourceUtil.getResId(appContext, "color", "sdk_blue_btn_color"));
        setState(STATE_FAILED);
        int degree = getWindow().getWindowManager().getDefaultDisplay().getRotation();
        // The same file is later sent to LiveDetectActivity as video_path, so the recorder writes
        // where that screen reads.
        videoFile = FileUtil.createFile(2);
        recorder = new RecordController(preview, this, videoFile.getAbsolutePath(), degree);
    }

    private void findViews() {
        rootView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_root"));
        preview = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_preview"));
        maskView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_mask"));
        verityCodeView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_verity_code"));
        eyeGif = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_eye_gif"));
        trackTips = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_track_tips"));
        errorTips = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_record_error_tips"));
    }

    /**
     * Opens LiveDetectActivity without finishing this screen, passing the video path and the code
     * from the starting intent. It is reached through RecordStartTask.
     */
    final void startLiveDetect() {
        Intent intent = new Intent(RecordActivity.this, LiveDetectActivity.class);
        intent.putExtra("video_path", videoFile.getPath());
        intent.putExtra("verification_code", verificationCode);
        startActivity(intent);
    }

    @Override
    public void adjustPreviewSize() {
        Camera.Size videoSize = CameraManager.getInstance().getVideoSize();

        // 显示出来的surface是被裁剪过的，这里获得正确的surface大小
        int previewWidth = preview.getWidth();
        int previewHeight = preview.getHeight();
        // Height follows the video aspect with width and height swapped, because camera sizes are
        // reported in landscape. The math is int, so the result is truncated before Math.round.
        // For example, width 1080 and a 1280x720 video give 1080*1280/720 = 1920.
        previewHeight = Math.round(previewWidth * videoSize.width / videoSize.height);

        ViewGroup.LayoutParams previewParams = preview.getLayoutParams();
        previewParams.height = previewHeight;
        previewParams.width = previewWidth;

        ViewGroup.LayoutParams maskParams = maskView.getLayoutParams();
        maskParams.height = previewHeight;
        maskParams.width = previewWidth;

        // Error tips take the rest of the root height below the preview; for example, root 2200
        // and preview 1920 leave 280.
        int errorTipsHeight = rootView.getHeight() - previewHeight;
        errorTips.getLayoutParams().height = errorTipsHeight;

        rootView.requestLayout();
    }

    @Override
    public void showError(int titleId, int messageId) {
        showErrorDialog(titleId, messageId);
    }

    @Override
    public void onFaceFound() {
        setState(STATE_FACE_FOUND);
    }

    @Override
    public void updateFacePosition(final float[] points) {
        setState(STATE_CHASE_EYE);
        try {
            // Centers the GIF on the first point: for point (300, 400) and a 100-pixel GIF it
            // moves to (250, 350). The catch covers arrays shorter than two entries.
            float eyeX = points[0] - eyeGif.getWidth() / 2;
            float eyeY = points[1] - eyeGif.getHeight() / 2;
            eyeGif.setX(eyeX);
            eyeGif.setY(eyeY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewStarted() {
    }

    /**
     * Losing the face returns to the same stage as onFaceFound.
     */
    @Override
    public void onFaceLost() {
        setState(STATE_FACE_FOUND);
    }

    @Override
    public void showCountdown() {
        setState(STATE_WAIT_SHOW_VERITY_CODE);
        trackTips.start(1000L, 3000L);
    }

    @Override
    public void showVerifyCode() {
        setState(STATE_SHOW_VERITY_CODE);
        verityCodeView.setText(verificationCode);
        // When the code animation finishes, RecordTrackListener stops the recording.
        verityCodeView.start(200, 200, 5000, new RecordTrackListener(this));
    }

    @Override
    public void scheduleLiveDetect() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. The task fires after 500 ms.
        new android.os.Handler().postDelayed(new RecordStartTask(this), 500);
    }

    @Override
    public void showToastAndFinish(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showErrorDialog(int titleRid, int msgRid) {

        // Skipped while finishing, so no dialog is attached to a closing window.
        if (isFinishing()) {
            return;
        }
        // The callback is created once and reused, and its texts are refreshed on every call.
        // Cancel is labelled exit and confirm is labelled retry.
        if (dialogInfo == null) {
            dialogInfo = new RecordDialogCallback(this);
        }
        dialogInfo.title = getResources().getString(titleRid);
        dialogInfo.message = getResources().getString(msgRid);
        dialogInfo.cancelText = getResources().getString(ResourceUtil.getResId(appContext, "string", "sdk_error_exit"));
        dialogInfo.confirmText = getResources().getString(ResourceUtil.getResId(appContext, "string", "sdk_error_retry"));
        // Replaces the dialog reference, dismissing one still shown. RecordDialogCallback.dismissDialog
        // clears it again.
        dialogInfo.dismissDialog();
        errorDialog = DialogUtil.createConfirmDialog(RecordActivity.this, dialogInfo);
        errorDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initData, whose findViews needs it. appContext is ready because
        // super.onCreate set it.
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_record"));
        setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_title"));
        int blackID = ResourceUtil.getResId(appContext, "color", "black");
        getWindow().setBackgroundDrawableResource(blackID);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        recorder.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting to STATE_FAILED hides the stage views while paused; after onResume, the next
        // recorder event applies its own stage again.
        setState(STATE_FAILED);
        recorder.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogInfo != null) {
            dialogInfo.dismissDialog();
        }
        setState(STATE_FAILED);
        recorder.stop();
    }
}
