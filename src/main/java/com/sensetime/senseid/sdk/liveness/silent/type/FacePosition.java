package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 人脸位置：0 正常，1 无人脸，2 超出框外，-1 无预览框
 */
@IntDef({0, 1, 2, -1})
@Retention(RetentionPolicy.SOURCE)
public @interface FacePosition {
}
