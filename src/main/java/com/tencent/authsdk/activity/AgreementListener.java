/*
 * Connects the agreement widget to BaseActivity: checkbox changes are passed on as an "unchecked"
 * flag, and a tap on the agreement text opens its dialog.
 */
package com.tencent.authsdk.activity;

import com.tencent.authsdk.util.DialogUtil;
import com.tencent.authsdk.widget.AgreementCallback;

class AgreementListener implements AgreementCallback {

    private final BaseActivity activity;

    AgreementListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // The flag is inverted because onAgreementChanged takes "unchecked", so checked=true
        // arrives there as false.
        activity.onAgreementChanged(!checked);
    }

    @Override
    public void onAgreementClick() {
        // Kept in tipDialog so BaseActivity.onDestroy can dismiss it.
        activity.tipDialog =
                DialogUtil.createAgreementDialog(activity, true);
    }
}
