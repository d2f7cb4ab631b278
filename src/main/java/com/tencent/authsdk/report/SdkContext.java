package com.tencent.authsdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.authsdk.config.SdkConfig;

import java.util.UUID;

/**
 * The SDK's session and its event log. The session id is made on first use and sent with every
 * request; events (level 3 = page shown, 4 = user action) go to the log with it.
 */
public class SdkContext {
    private static SdkContext instance;

    public static synchronized SdkContext getInstance(Context context) {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }

    public synchronized String getSessionId() {
        if (TextUtils.isEmpty(SdkConfig.getSessionId())) {
            SdkConfig.setSessionId(UUID.randomUUID().toString().replace("-", ""));
        }
        return SdkConfig.getSessionId();
    }

    public String getAppId() {
        return SdkConfig.getAppId();
    }

    public void report(String event, int level) {
        Log.i("AuthSDK", getSessionId() + " " + level + " " + event);
    }
}
