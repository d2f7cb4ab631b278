package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 人脸远近：0 正常，1 太远，-1 太近
 */
@IntDef({0, 1, -1})
@Retention(RetentionPolicy.SOURCE)
public @interface FaceDistance {
}
