// Stand-in for the ULS tracker's native helper functions (its frame clock).
package com.beltelor.facetrack;

public class UlsFunction {
    private static long clock;

    /** Takes the time of the frame about to be tracked. */
    public static void refreshClock() {
        clock = System.currentTimeMillis();
    }
}
