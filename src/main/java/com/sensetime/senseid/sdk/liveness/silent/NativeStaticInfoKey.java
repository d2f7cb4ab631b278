/*
 * Enum of the static-info kinds passed to native code, each carrying the integer code returned by
 * getKeyValue. Its single constant maps to 0.
 */
package com.sensetime.senseid.sdk.liveness.silent;

/**
 * 交给内核的静态信息的类型
 */
enum NativeStaticInfoKey {

    //产品及设备信息
    DATA_INFO(0);
    private int mKeyValue;

    NativeStaticInfoKey(int keyValue) {
        this.mKeyValue = keyValue;
    }

    final int getKeyValue() {
        return this.mKeyValue;
    }
}
