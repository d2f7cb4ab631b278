package com.tencent.authsdk.media;

/** Devices whose camera needs the compat path; no model here needs it. */
public class DeviceInfo {

    public static boolean isSpecialModel() {
        return false;
    }
}
