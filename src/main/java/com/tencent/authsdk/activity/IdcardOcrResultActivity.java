package com.tencent.authsdk.activity;

import android.os.Bundle;

import com.tencent.authsdk.b.SdkConfig;
import com.tencent.authsdk.presenter.IdcardResultPresenter;
import com.tencent.authsdk.presenter.impl.ForeignIdPresenter;
import com.tencent.authsdk.presenter.impl.IdcardCapturePresenter;
import com.tencent.authsdk.presenter.impl.IdcardInfoPresenter;
import com.tencent.authsdk.presenter.impl.PassportPresenter;
import com.tencent.authsdk.util.ResourceUtil;

/**
 * Shows the capture result through a presenter chosen by SdkConfig.getCode().
 */
public class IdcardOcrResultActivity extends BaseActivity2 {
    private IdcardResultPresenter resultPresenter;

    /**
     * Code 2 with an "idcard_info" extra shows the parsed info, and without it shows capture. Code
     * 5 uses the passport presenter, code 4 the foreign ID presenter, and any other code falls
     * back to the info presenter.
     */
    private void initPresenter(Bundle savedInstanceState) {
        int type = SdkConfig.getCode();
        if (type == 2) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("idcard_info")) {
                this.resultPresenter = new IdcardInfoPresenter(this);
            } else {
                this.resultPresenter = new IdcardCapturePresenter(this);
            }
        } else if (type == 5) {
            this.resultPresenter = new PassportPresenter(this);
        } else if (type == 4) {
            this.resultPresenter = new ForeignIdPresenter(this);
        } else {
            this.resultPresenter = new IdcardInfoPresenter(this);
        }

        this.resultPresenter.init(savedInstanceState);
    }

    @Override
    protected boolean needAgreement() {
        return SdkConfig.sandbox ? false : SdkConfig.getCode() == 2;
    }

    @Override
    protected void onAgreementChanged(boolean isAgreed) {
        // resultPresenter is only set in initPresenter, so this relies on onCreate having run it.
        this.resultPresenter.onAgreementChanged(isAgreed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getResourceId(appContext, "layout", "sdk_activity_idcard_result"));
        this.setTitleText(ResourceUtil.getResourceId(appContext, "string", "sdk_identity_ocr_title"));
        int bgColor = ResourceUtil.getResourceId(appContext, "color", "sdk_ocr_bg");
        this.getWindow().setBackgroundDrawableResource(bgColor);
        this.setBackLayoutVisible(true);
        // Runs after setContentView so the presenter can find the layout's views. onDestroy
        // releases what is created here.
        this.initPresenter(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.resultPresenter.release();
    }
}
