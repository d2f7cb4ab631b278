package com.tencent.authsdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.StringUtil;

class PhoneInputWatcher implements TextWatcher {

    private final PhoneVerityActivity activity;

    PhoneInputWatcher(PhoneVerityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The get-code button is re-evaluated on every edit and enabled only for a valid phone number
     * while no resend countdown (message 101) is running. The event is reported on each edit, not
     * once.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.getCodeButton.setEnabled(StringUtil.isValidPhone(s.toString()) && !activity.handler.hasMessages(101));
        SdkContext.getInstance(activity).report("sms.enter.phone", 4);
    }
}
