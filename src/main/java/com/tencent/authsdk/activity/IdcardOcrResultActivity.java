package com.tencent.authsdk.activity;

import android.os.Bundle;

import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.controller.BaseController;
import com.tencent.authsdk.controller.idcard.IdcardBackPage;
import com.tencent.authsdk.controller.idcard.IdcardFrontPage;
import com.tencent.authsdk.controller.idcard.IdcardInputPage;
import com.tencent.authsdk.util.ResourceUtil;

/**
 * Shows the capture result through a presenter chosen by SdkConfig.getIdentityType().
 */
public class IdcardOcrResultActivity extends BaseActivity {
    private BaseController resultPresenter;

    /**
     * Code 2 with an "idcard_info" extra shows the parsed info, and without it manual input. Codes
     * 5 (OCR only) and 4 (back only) end on the back page, which returns the result, and any other
     * code shows the front page.
     */
    private void initPresenter(Bundle savedInstanceState) {
        int type = SdkConfig.getIdentityType();
        if (type == AuthSDKApi.NO_OCR_IDENTITY_TYPE) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("idcard_info")) {
                this.resultPresenter = new IdcardFrontPage(this);
            } else {
                this.resultPresenter = new IdcardInputPage(this);
            }
        } else if (type == AuthSDKApi.ONLY_OCR_IDENTITY_TYPE) {
            this.resultPresenter = new IdcardBackPage(this);
        } else if (type == AuthSDKApi.ONLY_BACK_OCR_IDENTITY_TYPE) {
            this.resultPresenter = new IdcardBackPage(this);
        } else {
            this.resultPresenter = new IdcardFrontPage(this);
        }

        this.resultPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected boolean needAgreement() {
        return SdkConfig.sandbox ? false : SdkConfig.getIdentityType() == AuthSDKApi.NO_OCR_IDENTITY_TYPE;
    }

    @Override
    protected void onAgreementChanged(boolean unchecked) {
        // resultPresenter is only set in initPresenter, so this relies on onCreate having run it.
        this.resultPresenter.onInputStateChanged(unchecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_idcard_result"));
        this.setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_ocr_title"));
        int bgColor = ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg");
        this.getWindow().setBackgroundDrawableResource(bgColor);
        this.setBackLayoutVisible(true);
        // Runs after setContentView so the presenter can find the layout's views. onDestroy
        // releases what is created here.
        this.initPresenter(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.resultPresenter.onHide();
    }

    /** Called by the page once its views are set up. */
    public void onPageReady() {
        showAgreement();
    }

    /** The next step waits while the agreement shown is not accepted. */
    public boolean isBusy() {
        return isAgreementUnchecked();
    }
}
