/*
 * Uploads a recorded video with its verification code while showing an animated loading image and
 * a progress bar, then hands the outcome to DetectResultActivity. onCreate reads both values from
 * the launching intent, starts the upload with this activity as the ResultCallback, and then
 * starts a repeating timer built from LiveDetectTimerTask and LiveDetectHandler. On success or
 * error the token is stored through SdkConfig.setResult, the result screen opens and this one
 * finishes, unless onDestroy has already set finished; the video file is deleted in every case.
 * progress, recordDuration and uiHandler are package-visible, open to the timer and handler
 * classes.
 */
package com.tencent.authsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.net.ApiClient;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.FileUtil;
import com.tencent.authsdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 * 活体检测界面：上传录制的视频并等待检测结果
 */
public class LiveDetectActivity extends BaseActivity implements ResultCallback {
    private static final String TAG = LiveDetectActivity.class.getName();
    private ImageView detectImage;
    private ProgressBar progressBar;
    LiveDetectHandler uiHandler;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Restored to 5000 by resetProgress when the screen is destroyed.
     */
    int recordDuration = 5000;
    /**
     * A fraction where 1.0 is full; updateProgressBar multiplies it by 100.
     */
    float progress = 0;
    /**
     * Set in onDestroy; once true, late network callbacks skip saving the result and opening the
     * result screen.
     */
    private boolean finished = false;

    private String verificationCode;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_live_detect"));
        setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_title"));
        setWindowBackground(ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg"));
        readIntentExtras();


        detectImage = findViewById(
                ResourceUtil.getResId(appContext, "id", "detect_img"));
        progressBar = findViewById(ResourceUtil.getResId(appContext, "id", "record_progress"));
        int loadingId = ResourceUtil.getResId(this, "drawable", "sdk_dectect_loading_white");

        // The loading GIF is decoded afresh on each load, because both disk and memory caching are
        // turned off for it.
        Glide.with(this).asGif().load(Integer.valueOf(loadingId))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(detectImage);

        // readIntentExtras must run first, since startVerification returns without uploading when
        // videoPath or verificationCode is empty.
        startVerification();
        startProgressTimer();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        verificationCode = intent.getStringExtra("verification_code");
        videoPath = intent.getStringExtra("video_path");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so it does not close this screen during the
        // upload; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finished is set before the timers stop, so any callback that arrives after this point
        // only deletes the video file.
        finished = true;
        resetProgress();
        stopTimers();
    }



    private void startProgressTimer() {
        if (uiHandler == null) {
            uiHandler = new LiveDetectHandler(this);
        }
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new LiveDetectTimerTask(this);
        }
        // The task first runs after 100 ms and then every 100 ms on the Timer's own background
        // thread, not the UI thread.
        progressTimer.schedule(progressTask, 100, 100);
    }

    final void updateProgressBar() {
        // The percentage is capped at 90, so the bar never shows as complete before a result
        // arrives; for example, progress 0.5 shows 50, while 0.95 gives 95 and is shown as 90.
        progressBar.setProgress((int) (progress * 100) <= 90 ? (int) (progress * 100) : 90);
    }

    private void resetProgress() {
        recordDuration = 5000;
        progress = 0;
        progressBar.setProgress((int) (progress * 100));
    }



    private void stopTimers() {
        if (progressTimer != null) {
            // Cancelling both the Timer and its task stops further runs, and nulling them lets
            // startProgressTimer build new ones; any pending message with code 1 is removed from
            // the handler too.
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(1);
        }
    }

    private void startVerification() {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(verificationCode)) {
            return;
        }
        // The re-live identity type uses the extended upload call and every other type uses the
        // plain one; both pass the session id and this activity as callback.
        if (SdkConfig.getIdentityType() != AuthSDKApi.RELIVE_DETECT_IDENTITY_TYPE) {
            ApiClient.uploadVideo(verificationCode, videoPath,
                    SdkContext.getInstance(LiveDetectActivity.this).getSessionId(),
                    this);
        } else {
            ApiClient.uploadVideoExt(verificationCode, videoPath,
                    SdkContext.getInstance(LiveDetectActivity.this).getSessionId(),
                    this);
        }
    }

    /**
     * A null response, unparsable data or a missing token stores an empty token marked failed.
     * With a token, errorCode 0 marks it successful and any other code marks it failed. An empty
     * data field returns without storing anything.
     */
    private void saveToken(int errorCode, JSONObject response) {
        if (response != null) {
            String dataStr = response.optString("data");
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }

            try {
                JSONObject dataObj = new JSONObject(dataStr);
                String token = dataObj.getString("token");
                if (errorCode == 0) {
                    SdkConfig.setResult(token, true);
                } else {
                    SdkConfig.setResult(token, false);
                }
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SdkConfig.setResult("", false);
    }

    @Override
    public void onError(final int errorCode, final String reason, JSONObject response) {
        // Skipped after destroy, so no result screen is started from a dead activity; the recorded
        // file is deleted either way.
        if (!finished) {
            finishWithResult(errorCode, reason, response);
        }
        FileUtil.deleteFile(videoPath);

    }

    private void finishWithResult(int errorCode, String reason, JSONObject response) {
        // The token is saved first; then DetectResultActivity receives the code and reason as
        // extras and this screen closes.
        saveToken(errorCode, response);

        Intent in = new Intent(LiveDetectActivity.this, DetectResultActivity.class);
        in.putExtra("error_code", errorCode);
        in.putExtra("error_reason", reason);
        startActivity(in);
        finish();
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!finished) {
            // Success is passed to the result screen as error code 0 with an empty reason.
            finishWithResult(0, "", response);
        }
        FileUtil.deleteFile(videoPath);
    }
}
