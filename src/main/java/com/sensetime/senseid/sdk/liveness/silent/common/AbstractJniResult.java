package com.sensetime.senseid.sdk.liveness.silent.common;

import android.support.annotation.Keep;

/**
 * Result wrapper of the JNI methods.
 */
@Keep
abstract class AbstractJniResult {
	@Keep
	private int mResultCode;

	/**
	 * @param resultCode The result code of JNI method.
	 */
	AbstractJniResult(int resultCode) {
		mResultCode = resultCode;
	}

	public int getResultCode() {
		return mResultCode;
	}
}
