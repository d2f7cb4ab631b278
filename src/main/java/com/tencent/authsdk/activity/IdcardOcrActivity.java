/*
 * Presents the ID card capture entry screen, binding a detect button whose click listener receives
 * this activity. It then shows the agreement and reports the step. The detect button is enabled
 * only while the agreement is accepted, and openCamera starts CameraActivity. Outside sandbox mode
 * the agreement is required for the four identity types checked in needAgreement.
 */
package com.tencent.authsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.ResourceUtil;

public class IdcardOcrActivity extends BaseActivity {
    private Button detectButton;
    private View layoutView;

    private void initViews() {
        detectButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_idcard_ocr_detect"));
        detectButton.setOnClickListener(new IdcardOcrClickListener(this));
        this.layoutView = this.findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_idcard_ocr_layout"));
        this.layoutView.setVisibility(View.VISIBLE);
        showAgreement();
    }

    final void openCamera() {
        this.startActivity(new Intent(IdcardOcrActivity.this, CameraActivity.class));
    }

    @Override
    protected boolean needAgreement() {
        // Sandbox mode never requires the agreement. Otherwise the whole OR chain decides, so any
        // one of the four listed types requires it.
        return SdkConfig.sandbox ? false : SdkConfig.getIdentityType() == AuthSDKApi.NORMAL_IDENTITY_TYPE ||
                SdkConfig.getIdentityType() == AuthSDKApi.NO_BACK_OCR_IDENTITY_TYPE ||
                SdkConfig.getIdentityType() == AuthSDKApi.ONLY_OCR_IDENTITY_TYPE ||
                SdkConfig.getIdentityType() == AuthSDKApi.ONLY_BACK_OCR_IDENTITY_TYPE;
    }

    @Override
    protected void onAgreementChanged(boolean unchecked) {
        // The button stays disabled while the agreement is unchecked.
        detectButton.setEnabled(!unchecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_idcard_ocr"));
        this.setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_ocr_title"));
        this.setWindowBackground(ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg"));
        this.setBackLayoutVisible(true);
        // Runs after setContentView, which supplies the views that initViews looks up.
        this.initViews();
        SdkContext.getInstance(this).report("ocr", 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
