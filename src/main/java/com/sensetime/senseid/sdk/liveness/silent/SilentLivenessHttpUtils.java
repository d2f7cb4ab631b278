package com.sensetime.senseid.sdk.liveness.silent;

import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractLivenessUtils;

/**
 * Supplies signing inputs to AbstractLivenessUtils. The sign version and host are constants, while
 * the bundle id and request signatures come from native methods. Both signature overrides go
 * through nativeGetSignature and differ only in whether a body is passed.
 */
class SilentLivenessHttpUtils extends AbstractLivenessUtils {

	private static final String CLOUD_SIGN_VERSION = "v2s";

	private static native String nativeGetBundleId();
	private static native String nativeGetSignature(String method, String path, String appKey,
		String host, String timestamp, String body, String nonce);

	@Override
	protected String getBundleId() {
		return nativeGetBundleId();
	}

	@Override
	protected String getCloudSignVersion() {
		return CLOUD_SIGN_VERSION;
	}

	@Override
	protected String getHost() {
		return "v2-auth-api.visioncloudapi.com";
	}

	@Override
	protected String getSignature(String method, String path, String appKey, String host, String timestamp,
		String nonce) {
		// Passes null for the body, while getSignatureExtra passes the actual request body.
		return nativeGetSignature(method, path, appKey, host, timestamp, null, nonce);
	}

	@Override
	protected String getSignatureExtra(String method, String path, String appKey, String host, String timestamp,
		String body, String nonce) {
		return nativeGetSignature(method, path, appKey, host, timestamp, body, nonce);
	}
}
