/*
 * Handles the code-verification request for PhoneVerityActivity. Both outcomes dismiss the loading
 * dialog; failure shows a reason, and success resets the form and starts the identity flow.
 */
package com.tencent.authsdk.activity;

import android.text.TextUtils;
import android.view.View;

import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.util.ResourceUtil;

import org.json.JSONObject;

class VerifyCodeCallback implements ResultCallback {

    private final PhoneVerityActivity activity;

    VerifyCodeCallback(PhoneVerityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg, JSONObject resp) {
        activity.dismissLoadingDialog();
        activity.errorText.setVisibility(View.VISIBLE);
        String errorMsg;
        // Code 305 gets the timeout text and 304 the wrong-code text. Other codes use the server
        // message, or a fixed "verification failed" text when it is empty.
        if (code == 305) {
            errorMsg = activity.getResources().getString(ResourceUtil.getResId(activity.appContext, "string",
                    "sdk_verity_timeout_tips"));
        } else if (code == 304) {
            errorMsg = activity.getResources().getString(ResourceUtil.getResId(activity.appContext, "string",
                    "sdk_verity_error_tips"));
        } else if (TextUtils.isEmpty(msg)) {
            errorMsg = "验证失败";
        } else {
            errorMsg = msg;
        }
        activity.errorText.setText(errorMsg);
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        // setText fires the inputs' text watchers, so clearing them reports input events and
        // disables both buttons again.
        activity.codeInput.setText("");
        activity.phoneInput.setText("");
        activity.errorText.setText("");
        activity.errorText.setVisibility(View.GONE);
        // Removing message 101 ends any pending resend countdown.
        activity.handler.removeMessages(101);
        MainSdkActivity.startIdentityFlow(activity);
    }
}
