/*
 * Bundles a JNI call's result code, stored by the superclass, with the handle object that call
 * produced.
 */
package com.sensetime.senseid.sdk.liveness.silent.common;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

@Keep
public class HandleResult extends AbstractJniResult {
	/**
	 * May be null, since the constructor accepts a null handle.
	 */
	@Nullable
	private Object mHandle;

	/**
	 * @param resultCode The result code of JNI method.
	 */
	public HandleResult(int resultCode, @Nullable Object handle) {
		super(resultCode);
		mHandle = handle;
	}

	@Nullable
	public Object getHandle() {
		return mHandle;
	}
}
