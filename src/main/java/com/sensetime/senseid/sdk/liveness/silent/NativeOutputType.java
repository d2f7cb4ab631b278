/*
 * Two package-private integer mode constants, with values 1 and 2.
 */
package com.sensetime.senseid.sdk.liveness.silent;

final class NativeOutputType {
    static final int STID_LIVENESS_MODE_REAL_TIME_DETECT = 1;
    static final int STID_LIVENESS_MODE_VIDEO_DETECT = 2;
}
