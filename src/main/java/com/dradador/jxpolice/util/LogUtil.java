/*
 * Writes debug messages to Logcat under one fixed tag for the app.
 */
package com.dradador.jxpolice.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "jxpolice";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
