/*
 * Handles the send-code request for PhoneVerityActivity. Success starts the resend countdown by
 * sending message 101; failure shows an error and re-enables the get-code button.
 */
package com.tencent.authsdk.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.util.ResourceUtil;

import org.json.JSONObject;

class SendCodeCallback implements ResultCallback {

    private final PhoneVerityActivity activity;

    SendCodeCallback(PhoneVerityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg, JSONObject resp) {
        SharedPreferences prefs = activity.getApplication().getSharedPreferences(
                "authsdk", Context.MODE_PRIVATE);
        // The saved phone number is removed on any failure, and commit writes the change
        // synchronously.
        prefs.edit().remove("phonenum").commit();
        activity.errorText.setVisibility(View.VISIBLE);
        String errorMsg;
        // Code 303 gets the SMS-limit text. Other codes use the server message, or a fixed
        // "failed, try again" text when it is empty.
        if (code == 303) {
            errorMsg = activity.getResources().getString(ResourceUtil.getResId(activity.appContext, "string",
                    "sdk_verity_sms_limit"));
        } else if (TextUtils.isEmpty(msg)) {
            errorMsg = "验证码获取失败，请重试";
        } else {
            errorMsg = msg;
        }
        activity.errorText.setText(errorMsg);
        activity.getCodeButton.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.handler.sendEmptyMessage(101);
    }
}
