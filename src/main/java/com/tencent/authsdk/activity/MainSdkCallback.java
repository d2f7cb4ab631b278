/*
 * Ties the authorisation answer to MainSdkActivity. Success calls the same start handler the
 * screen uses. Failure picks a message, shows it as a long toast and finishes the activity.
 */
package com.tencent.authsdk.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.util.ResourceUtil;

import org.json.JSONObject;

/** The app's authorisation: granted, the flow starts; refused, the refusal is shown and the SDK closes. */
class MainSdkCallback implements ResultCallback {
    private final MainSdkActivity activity;

    MainSdkCallback(MainSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.onStartClicked();
    }

    @Override
    public void onError(int code, String msg, JSONObject resp) {
        // Negative codes above -10100 (e.g. -3) are network failures and replace any server
        // message. Other codes keep msg unless it is empty; then the generic failure string is
        // used.
        if (code < 0 && code > -10100) {
            msg = activity.getString(ResourceUtil.getResId(activity, "string", "sdk_network_error_tips"));
        } else if (TextUtils.isEmpty(msg)) {
            msg = activity.getString(ResourceUtil.getResId(activity, "string", "sdk_auth_fail_tips"));
        }
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
