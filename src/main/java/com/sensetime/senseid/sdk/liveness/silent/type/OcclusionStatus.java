package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 遮挡状态：0 未检测，1 未遮挡，2 遮挡
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface OcclusionStatus {
}
