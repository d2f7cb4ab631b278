/*
 * Forwards a check box change of an AgreementView to that view's current callback.
 */
package com.tencent.authsdk.widget;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AgreementView view;

    AgreementCheckListener(AgreementView agreementView) {
        this.view = agreementView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callback is read on each event, so one set after wiring still receives it; with none
        // set, the change is dropped.
        if (view.callback != null) {
            view.callback.onCheckedChanged(isChecked);
        }
    }
}
