package com.tencent.authsdk.controller.idcard;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.authsdk.callback.IdentityResultListener;

import org.json.JSONObject;

/** The typed name and ID number were checked: on to the liveness check, or say why not. */
class InputResultCallback implements IdentityResultListener {
    private final IdcardInputPage page;

    InputResultCallback(IdcardInputPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        page.dismissLoading();
        page.goDetect();
    }

    @Override
    public void onError(int code, String msg, JSONObject resp) {
        page.dismissLoading();
        Toast.makeText(page.activity, TextUtils.isEmpty(msg) ? "身份信息验证失败" : msg, Toast.LENGTH_SHORT).show();
    }
}
