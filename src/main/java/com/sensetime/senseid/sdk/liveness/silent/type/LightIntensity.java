package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 光照：0 正常，-1 太暗，1 太亮，2 未检测
 */
@IntDef({0, -1, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface LightIntensity {
}
