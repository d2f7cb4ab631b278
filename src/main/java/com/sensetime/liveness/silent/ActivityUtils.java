/*
 * Maps each liveness ResultCode to a distinct activity result code.
 */
package com.sensetime.liveness.silent;

import android.app.Activity;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

/**
 * 检测结果码与页面结果码的换算
 */
final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * @return 每个失败码各自的页面结果码，都不小于 RESULT_FIRST_USER
     */
    static int convertResultCode(ResultCode code) {
        // Offset by ordinal, so the first constant gives RESULT_FIRST_USER and the third
        // RESULT_FIRST_USER + 2; reordering the enum changes the values.
        return Activity.RESULT_FIRST_USER + code.ordinal();
    }
}
