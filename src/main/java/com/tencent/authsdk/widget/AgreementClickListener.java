/*
 * Forwards taps on the agreement text to the AgreementView's callback, looked up on each tap; with
 * no callback set, the tap is ignored.
 */
package com.tencent.authsdk.widget;

import android.view.View;

class AgreementClickListener implements View.OnClickListener {
    final AgreementView view;

    AgreementClickListener(AgreementView agreementView) {
        this.view = agreementView;
    }

    @Override
    public void onClick(View v) {
        if (view.callback != null) {
            view.callback.onAgreementClick();
        }
    }
}
