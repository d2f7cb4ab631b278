// Stand-in for the iFlytek speech SDK's SpeechUtility (not served by any registry; the engine is
// native and remote): it keeps the parameters it was created with and nothing else.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }
}
