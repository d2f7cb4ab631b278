package com.tencent.authsdk.controller.idcard;

import android.view.View;

/** Edited values are checked first; unchanged OCR values go straight on. */
class ResultNextListener implements View.OnClickListener {
    private final IdcardFrontPage page;

    ResultNextListener(IdcardFrontPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.submitIfChanged()) {
            page.showLoading();
        } else {
            page.goDetect();
        }
    }
}
