/*
 * Abstract hooks that a subclass fills in to sign cloud liveness requests: host, bundle id,
 * signature scheme version and two signature builders. getSignatureExtra differs from getSignature
 * only in also taking the request body.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

/**
 * 活体云端请求的签名参数，由子类提供
 */
public abstract class AbstractLivenessUtils extends AbstractHttpUtils {

    protected abstract String getBundleId();

    protected abstract String getCloudSignVersion();

    protected abstract String getHost();

    protected abstract String getSignature(String method, String path, String appKey, String host,
                                           String timestamp, String nonce);

    protected abstract String getSignatureExtra(String method, String path, String appKey, String host,
                                                String timestamp, String body, String nonce);
}
