/*
 * Handles the answer to the request for the code to read aloud. Either way the loading dialog is
 * dismissed first. A usable code is stored and the recording screen opens; otherwise a toast shows
 * a network, server or fixed fallback message.
 */
package com.tencent.authsdk.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.util.ResourceUtil;

import org.json.JSONObject;

class IdentityDetectCallback implements ResultCallback {
    private final IdentityDetectActivity activity;

    IdentityDetectCallback(IdentityDetectActivity activity) {
        this.activity = activity;
    }

    /**
     * The answer's data holds live_code, the digits to read aloud in the recording.
     */
    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoading();
        String code = null;
        try {
            // data is itself a JSON string, so it is parsed a second time. A missing or malformed
            // data field throws, and the catch leaves code null.
            code = new JSONObject(resp.optString("data")).optString("live_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(code)) {
            // An empty code counts as a failure and reuses onError with the response's errorcode
            // (0 when absent) and no message.
            onError(resp.optInt("errorcode"), null, resp);
            return;
        }
        // The code is set on the activity before the recording screen is opened.
        activity.verificationCode = code;
        activity.openRecordActivity();
    }

    @Override
    public void onError(int code, String msg, JSONObject resp) {
        activity.dismissLoading();
        // Codes -1 through -10099 show the network error string, replacing any message. For
        // example -5 gives the network tip, while 0 or -10100 keep msg, or the fixed text when msg
        // is empty.
        if (code < 0 && code > -10100) {
            msg = activity.getString(ResourceUtil.getResId(activity, "string", "sdk_network_error_tips"));
        } else if (TextUtils.isEmpty(msg)) {
            msg = "数字验证码获取失败，请重试";
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
