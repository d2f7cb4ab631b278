/*
 * Four package-private integer codes, 0 to 3, each named by direction.
 */
package com.sensetime.senseid.sdk.liveness.silent;

final class NativeFaceOrientation {
    static final int CV_FINANCE_DOWN = 2;
    static final int CV_FINANCE_LEFT = 1;
    static final int CV_FINANCE_RIGHT = 3;
    static final int CV_FINANCE_UP = 0;
}
