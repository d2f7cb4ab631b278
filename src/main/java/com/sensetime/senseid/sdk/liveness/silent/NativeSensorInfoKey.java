/*
 * Maps each of four sensor kinds to a fixed integer key from 0 to 3, which getValue returns.
 */
package com.sensetime.senseid.sdk.liveness.silent;

enum NativeSensorInfoKey {

    //加速度相关参数
    ACCLERATION(0),
    //陀螺仪相关参数
    ROTATION_RATE(1),
    //重力相关参数
    GRAVITY(2),
    //磁场相关参数
    MAGNETIC_FIELD(3);
    private int mValue;

    NativeSensorInfoKey(int value) {
        this.mValue = value;
    }

    final int getValue() {
        return this.mValue;
    }
}
