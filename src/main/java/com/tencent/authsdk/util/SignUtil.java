package com.tencent.authsdk.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

    /**
     * Appends to out "expiry:hmac", the HMAC-SHA256 (hex) of app id, path and expiry time
     * (now + expireSeconds) keyed with the app secret. Without a secret nothing is appended,
     * and the server refuses the request.
     */
    public static boolean sign(String appId, String path, String appSecret, long expireSeconds, StringBuffer out) {
        if (TextUtils.isEmpty(appSecret)) {
            return false;
        }
        try {
            long expiry = System.currentTimeMillis() / 1000 + expireSeconds;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes("utf-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal((appId + "\n" + path + "\n" + expiry).getBytes("utf-8"));
            out.append(expiry).append(':');
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
