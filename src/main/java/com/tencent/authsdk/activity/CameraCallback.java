/*
 * Handles the OCR request result for CameraActivity. Both outcomes dismiss the loading dialog,
 * tell the user with a toast and continue with handleNextShot.
 */
package com.tencent.authsdk.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.util.ResourceUtil;

import org.json.JSONObject;

class CameraCallback implements ResultCallback {

    private final CameraActivity activity;

    CameraCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg, JSONObject resp) {
        activity.dismissLoadingDialog();
        String errorMsg;
        // Codes strictly between -10100 and 0 get the network-error text: -1 does, but -10100 and
        // 0 do not. Other codes use the server message, or a generic OCR failure text when it is
        // empty.
        if (code < 0 && code > -10100) {
            errorMsg = activity.getResources().getString(ResourceUtil.getResId(activity.appContext, "string",
                    "sdk_network_error_tips"));
        } else if (TextUtils.isEmpty(msg)) {
            errorMsg = activity.getResources().getString(ResourceUtil.getResId(activity.appContext, "string",
                    "sdk_ocr_fail_reason"));
        } else {
            errorMsg = msg;
        }
        Toast.makeText(activity.appContext, errorMsg, Toast.LENGTH_SHORT).show();
        activity.handleNextShot();
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();

        String data = resp.optString("data");
        if (!TextUtils.isEmpty(data)) {
            String msg;
            // Side 1 gets the national-emblem success text; any other side gets the portrait text.
            if (activity.ocrSide == 1) {
                msg = "国徽面识别成功";
            } else {
                msg = "人像面识别成功";
            }
            Toast.makeText(activity.appContext, msg, Toast.LENGTH_SHORT).show();
            try {
                JSONObject dataObject = new JSONObject(data);
                activity.parseOcrResult(dataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The count goes up even when data is empty or fails to parse, so the next shot still
        // follows.
        activity.shotCount++;
        activity.handleNextShot();
    }
}
