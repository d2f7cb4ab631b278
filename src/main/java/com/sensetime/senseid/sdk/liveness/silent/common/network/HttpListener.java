/*
 * Callback whose single method receives an HttpResult when a request finishes.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

public interface HttpListener {
    void onFinished(HttpResult result);
}
