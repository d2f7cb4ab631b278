/*
 * SilentState implements this: checkQuality decides whether a frame passes, and checkResult acts
 * on the detection result.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.support.annotation.Keep;

@Keep
public interface LivenessState {
    boolean checkQuality(DetectResult detectResult);

    void checkResult(DetectResult detectResult);
}
