package com.tencent.authsdk.callback;

import org.json.JSONObject;

/** The answer of an SDK request, on the main thread: errorcode 0 is success. */
public interface ResultCallback {
    void onError(int code, String msg, JSONObject resp);

    void onSuccess(JSONObject resp);
}
