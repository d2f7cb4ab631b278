/*
 * Shows the identity-check start screen and, when the verify button is pressed, checks storage,
 * camera and microphone permissions before requesting a live code from the server for the current
 * session. If a permission is missing, a long toast appears and nothing is sent. Otherwise a
 * loading dialog stays up while the request runs, and the answer goes to an IdentityDetectCallback
 * built with this activity. Clicks on the verify button go to IdentityDetectClickListener.
 * startDetect, dismissLoading, openRecordActivity and verificationCode are package-visible, so the
 * listener and callback classes in this package can reach them.
 */
package com.tencent.authsdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.net.ApiClient;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.PermissionChecker;
import com.tencent.authsdk.util.ResourceUtil;

public class IdentityDetectActivity extends BaseActivity {

    /**
     * Checked as a group by lacksPermissions; the array length also sizes tipViews, one slot per
     * permission.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private Button verifyButton;

    private Dialog liveCodeDialog;
    private View tipLayout;
    private PermissionChecker permissionChecker;
    /**
     * Package-visible so code outside this class can set it; openRecordActivity forwards whatever
     * value it holds, null included.
     */
    String verificationCode;
    private TextView[] tipViews = new TextView[PERMISSIONS.length];

    /**
     * Built once at field initialisation with this activity, so one callback instance serves every
     * live-code request this screen makes.
     */
    private ResultCallback resultCallback = new IdentityDetectCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_identity_detect"));
        getWindow().setBackgroundDrawableResource(
                ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg"));
        setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_title"));
        setBackLayoutVisible(true);

        initViews();
    }

    @Override
    protected boolean needAgreement() {
        // True only outside sandbox mode and only for the live-only or re-live identity types; any
        // other type, or sandbox mode, needs no agreement.
        return !SdkConfig.sandbox && (SdkConfig.getIdentityType() == AuthSDKApi.ONLY_LIVE_DETECT_IDENTITY_TYPE
                || SdkConfig.getIdentityType() == AuthSDKApi.RELIVE_DETECT_IDENTITY_TYPE);
    }

    @Override
    protected void onAgreementChanged(boolean unchecked) {
        // The flag is inverted: an unchecked agreement disables the verify button.
        verifyButton.setEnabled(!unchecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the checker and closes any loading dialog, so no dialog stays attached to the
        // destroyed window.
        permissionChecker = null;
        dismissLoading();
    }

    private void initViews() {
        verifyButton = findViewById(
                ResourceUtil.getResId(appContext, "id", "sdk_identity_detect_verify_btn"));
        verifyButton.setOnClickListener(new IdentityDetectClickListener(this));
        tipLayout = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_identity_detect_tip_layout"));
        setTipVisible(true);
        showAgreement();

        // Three analytics events are reported on every creation; the first two use this activity
        // as context, the third uses the application context.
        SdkContext.getInstance(IdentityDetectActivity.this).report("manuallyocr", 3);
        SdkContext.getInstance(IdentityDetectActivity.this).report("manuallyocr.next", 4);
        SdkContext.getInstance(appContext).report("liveness", 3);
    }

    private void setTipVisible(boolean visible) {
        tipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void startDetect() {
        if (lacksPermissions()) {
            Toast.makeText(this, "没有权限导致该功能无法使用，请在设置中开启权限",Toast.LENGTH_LONG).show();
        } else {
            showLoading();
            ApiClient.getLiveCode(SdkContext.getInstance(this).getSessionId(), resultCallback);
        }
    }

    private boolean lacksPermissions() {
        // All four permissions must be granted and both isPermissionDenied checks must return false.
        permissionChecker = new PermissionChecker(this);
        return permissionChecker.lacksPermissions(PERMISSIONS)
                || permissionChecker.isPermissionDenied(0)
                || permissionChecker.isPermissionDenied(1);
    }


    final void openRecordActivity() {
        Intent intent = new Intent(this, RecordActivity.class);
        intent.putExtra("verification_code", verificationCode);
        startActivity(intent);
    }


    private void showLoading() {
        // A fresh dialog is created each time; setContentView comes after show() because an
        // AlertDialog installs its own content when first shown and would replace a layout set
        // earlier.
        liveCodeDialog = new AlertDialog.Builder(this).create();
        liveCodeDialog.show();
        liveCodeDialog.setContentView(
                ResourceUtil.getResId(appContext, "layout", "sdk_view_loading_dialog"));
    }

    final void dismissLoading() {
        // Does nothing when no dialog exists or it is no longer showing, so onDestroy can call it
        // unconditionally.
        if (null != liveCodeDialog && liveCodeDialog.isShowing()) {
            liveCodeDialog.dismiss();
            liveCodeDialog = null;
        }
    }

}
