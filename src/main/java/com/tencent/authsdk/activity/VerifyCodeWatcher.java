package com.tencent.authsdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.StringUtil;

class VerifyCodeWatcher implements TextWatcher {

	private final PhoneVerityActivity activity;

	VerifyCodeWatcher(PhoneVerityActivity activity) {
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
	 * Button state is recomputed on every edit from the code's validity and isAgreementUnchecked().
	 * The event is reported on each edit.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.nextButton
				.setEnabled(StringUtil.isValidVerifyCode(s.toString()) && !activity.isAgreementUnchecked());
		SdkContext.getInstance(activity).report("sms.enter.verificationcode", 4);
	}
}
