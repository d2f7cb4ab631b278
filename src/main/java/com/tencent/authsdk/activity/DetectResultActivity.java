/*
 * Shows the outcome of a detection step from the "error_code" extra, where 0 means success and any
 * other value means failure. onCreate inflates the layout, binds the views and reads the extras
 * before showResult picks the success or failure arrangement. showResult also updates the
 * persisted fail count through SdkConfig and reports the outcome. On success a task is posted to
 * run after delayMillis, and onDestroy removes it. Back presses go through onNextAction, the same
 * path as the next step.
 */
package com.tencent.authsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.ResourceUtil;

public class DetectResultActivity extends BaseActivity {
    private ImageView resultIcon;
    private TextView resultText;
    private TextView failReasonText;
    private TextView failTipsText;

    private LinearLayout failLayout;
    private LinearLayout successLayout;
    private TextView successTips1;
    private TextView successTips2;

    private ImageView divider;
    Button resultButton;
    //显示人工核验按钮，失败3次显示
    Button manualCheckButton;
    TextView hostBackButton;

    private int errorCode;
    private String errorReason;
    /**
     * Set by showResult and read by updateReasonText and onNextAction to choose between success
     * and failure handling.
     */
    private boolean resultSuccess = false;

    private final boolean pendingFlag;
    /**
     * Wait before autoNextTask runs after a success, 3000 ms as set in the constructor.
     */
    private final long delayMillis;
    /**
     * Created in onCreate before showResult can post to it; onDestroy uses it to remove the
     * pending task.
     */
    private Handler handler;

    public DetectResultActivity() {
        this.pendingFlag = false;
        this.delayMillis = 3000;
    }

    /**
     * One listener instance, built with this activity, is shared by the result, manual check and
     * back buttons.
     */
    private View.OnClickListener clickListener = new DetectResultClickListener(this);

    /**
     * Views are looked up by resource name through ResourceUtil, so each name must exist in the
     * inflated layout or the setter calls below fail on a null view. The divider, manual check and
     * back buttons start hidden, and showResult decides which become visible.
     */
    private void initViews() {
        resultIcon =  findViewById(ResourceUtil.getResId(appContext, "id", "detect_result_icon"));
        resultText =  findViewById(ResourceUtil.getResId(appContext, "id", "detect_result"));
        failReasonText =  findViewById(ResourceUtil.getResId(appContext, "id", "detect_fail_reason"));
        failLayout =  findViewById(ResourceUtil.getResId(appContext, "id", "detect_fail_layout"));
        successLayout =  findViewById(ResourceUtil.getResId(appContext, "id", "detect_success_layout"));
        failTipsText =  findViewById(ResourceUtil.getResId(appContext, "id", "detect_fail_tips"));
        successTips1 =  findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_detect_result_success_tips1"));
        successTips2 =  findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_detect_result_success_tips2"));

        divider =  findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_detect_result_divider"));
        divider.setVisibility(View.GONE);

        resultButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_detect_result_result_btn"));
        resultButton.setOnClickListener(clickListener);

        manualCheckButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_detect_result_manual_check_btn"));
        manualCheckButton.setOnClickListener(clickListener);
        manualCheckButton.setVisibility(View.GONE);

        hostBackButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_detect_result_back_btn"));
        hostBackButton.setOnClickListener(clickListener);
        hostBackButton.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra yields -1, which showResult treats as a failure.
        errorCode = intent.getIntExtra("error_code", -1);
        errorReason = intent.getStringExtra("error_reason");
    }

    private void showResult() {
        if (errorCode == 0) {
            // A success resets the stored fail count, so the manual check threshold starts over.
            SdkConfig.clearFailCount(this);
            resultSuccess = true;
            resultIcon.setImageResource(ResourceUtil.getResId(appContext, "drawable", "sdk_detect_success_icon"));
            resultText.setText(ResourceUtil.getResId(appContext, "string", "sdk_live_detect_success"));
            resultText.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            successTips1.setVisibility(View.GONE);
            successTips2.setVisibility(View.VISIBLE);
            resultButton.setText(ResourceUtil.getResId(appContext, "string", "sdk_live_detect_success_next_btn"));
            resultButton.setVisibility(View.VISIBLE);
            // Runs after resultSuccess is set, because it picks the success text from that flag.
            updateReasonText();

            // Runs autoNextTask 3000 ms later unless onDestroy removes it first.
            handler.postDelayed(autoNextTask, delayMillis);
            SdkContext.getInstance(appContext).report("success", 3);
        } else {

            // Counting before the check lets the third failure itself reveal the manual check
            // button: counts 1 and 2 keep it hidden, and count 3 shows it.
            SdkConfig.addFailCount(this);
            showManualCheckIfNeeded();
            resultSuccess = false;
            resultIcon.setImageResource(ResourceUtil.getResId(appContext, "drawable", "sdk_detect_fail_icon"));
            resultText.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            resultButton.setText("重新验证");
            hostBackButton.setVisibility(View.VISIBLE);
            hostBackButton.setText(ResourceUtil.getResId(appContext, "string", "sdk_live_detect_fail_back_btn"));

            updateReasonText();

            SdkConfig.getAppId().equals("1002");
            divider.setVisibility(View.GONE);
            failTipsText.setVisibility(View.GONE);

            // Codes 607 and 610 share one tip, codes 608, 611 and 612 share another, and 609 has a
            // third. Any other code leaves the tips text hidden, as set just above.
            switch (errorCode) {
                case 607:
                case 610:
                    failTipsText.setText("请确保光线适宜，避免光线过强或过暗");
                    failTipsText.setVisibility(View.VISIBLE);
                    break;
                case 608:
                case 611:
                case 612:
                    failTipsText.setText("请用清晰洪亮的普通话，匀速缓慢朗读四个数字");
                    failTipsText.setVisibility(View.VISIBLE);
                    break;
                case 609:
                    failTipsText.setText("朗读时请尽量使嘴唇动作明显变化，动作放慢，并确保画面清晰");
                    failTipsText.setVisibility(View.VISIBLE);
                    break;
                default:
            }

            TextUtils.isEmpty(SdkConfig.getToken());
            SdkContext.getInstance(this.appContext).report("fail", 3);
        }
    }

    /**
     * On failure it inserts errorReason into the fail-reason format string. When the reason is
     * null or empty, the network-error text is used instead and stored back into errorReason. On
     * success it sets a fixed success text.
     */
    private void updateReasonText() {
        if (!resultSuccess) {
            if (TextUtils.isEmpty(errorReason)) {
                errorReason = getResources().getString(ResourceUtil.getResId(appContext, "string", "sdk_network_error_tips"));
            }
            this.failReasonText.setText(this.getString(ResourceUtil.getResId(appContext, "string", "sdk_live_detect_fail_reason"), errorReason));
        } else {
            this.failReasonText.setText(this.getString(ResourceUtil.getResId(appContext, "string", "sdk_live_detect_success_reason")));
        }
    }

    /**
     * On success it reports the step, hands the result to the host callback and then sends the
     * exit broadcast. On failure it reports the step, reopens IdentityDetectActivity and finishes
     * this screen so that it is removed from the back stack.
     */
    final void onNextAction() {
        if (resultSuccess) {
            SdkContext.getInstance(appContext).report("success.next", 4);
            this.notifyIdentityResult();
            this.sendExitBroadcast();
        } else {
            SdkContext.getInstance(appContext).report("fail.next", 4);
            Intent intent = new Intent(this, IdentityDetectActivity.class);
            // An existing IdentityDetectActivity is brought to the top instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
        }

    }

    /**
     * Passes the token and identity status from SdkConfig to the registered callback in a plain
     * Intent; with no callback registered nothing is sent.
     */
    final void notifyIdentityResult() {
        IdentityCallback callback = SdkConfig.getCallback();
        if (callback != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_token", SdkConfig.getToken());
            intent.putExtra("extra_identity_status", SdkConfig.getIdentityStatus());
            callback.onIdentityResult(intent);
        }

    }

    /**
     * The button is shown once the stored fail count reaches 3: a count of 3 or 4 shows it, and a
     * count of 2 does not.
     */
    private void showManualCheckIfNeeded() {
        if (SdkConfig.getFailCount(this) >= 3 && manualCheckButton.getVisibility() != View.VISIBLE) {
            manualCheckButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the host's pending intent with the token and status added when one is set, and
     * finishes this activity in either case.
     */
    final void launchHostAndFinish() {
        Intent intent = SdkConfig.getPendingIntent();
        if (intent != null) {
            intent.putExtra("extra_token", SdkConfig.getToken());
            intent.putExtra("extra_identity_status", SdkConfig.getIdentityStatus());
            this.startActivity(intent);
        }
        this.finish();
    }

    private Runnable autoNextTask = new DetectResultClickRunnable(this);

    /**
     * Back behaves like the next step, so after a failure it starts a retry instead of only
     * closing.
     */
    @Override
    public void onBackPressed() {
        onNextAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_detect_result"));
        setWindowBackground(ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg"));
        setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_title"));
        // Created before showResult, which posts to it on success.
        handler = new Handler();
        initViews();
        readIntentExtras();
        // Needs the views from initViews and the extras from readIntentExtras, so it must run
        // last.
        showResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed success task so it cannot run after the activity is gone.
        handler.removeCallbacks(autoNextTask);
    }
}
