package com.tencent.authsdk.controller.idcard;

import android.view.View;

/** Hands the card's result to the host and closes the SDK's screens. */
class BackNextListener implements View.OnClickListener {
    private final IdcardBackPage page;

    BackNextListener(IdcardBackPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.notifyResult(true);
        page.activity.sendExitBroadcast();
    }
}
