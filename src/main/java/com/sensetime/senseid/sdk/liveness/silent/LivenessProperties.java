/*
 * Singleton that turns a map of detail values into a new JSONObject on each call, built from the
 * map's entries.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import org.json.JSONObject;

import java.util.Map;

/**
 * 活体检测明细的 JSON
 */
final class LivenessProperties {

    private static final LivenessProperties INSTANCE = new LivenessProperties();

    private LivenessProperties() {
    }

    static LivenessProperties getInstance() {
        return INSTANCE;
    }

    JSONObject generateExtraJsonObject(Map<String, Object> values) {
        return new JSONObject(values);
    }
}
