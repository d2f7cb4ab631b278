/*
 * Classifies the active network connection as a short string.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * @return "wifi"、"mobile"、无网络时 "none"，其他为 "unknown"
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, return
        // "unknown".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "unknown";
    }
}
