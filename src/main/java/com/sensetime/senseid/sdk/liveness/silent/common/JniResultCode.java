package com.sensetime.senseid.sdk.liveness.silent.common;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Result code enumeration of native SDK.
 */
@SuppressWarnings("unused")
@IntDef({
		// Every constant must also appear in this list, or lint will flag it where a JniResultCode
		// is expected. Retention is SOURCE, so this check exists only at build time, and native
		// code can still return any int. Success is 0 and every failure code is negative, so a
		// plain less-than-zero test separates them. The values are not ordered, and the large
		// negative codes are distinct values, not offsets of the small ones. Add new codes both
		// here and as constants.
		JniResultCode.OK,
		JniResultCode.FAIL,
		JniResultCode.INVALID_ARG,
		JniResultCode.INVALID_AUTH,
		JniResultCode.UUID_MISMATCH,
		JniResultCode.AUTH_EXPIRE,
		JniResultCode.INVALID_APP_ID,
		JniResultCode.HANDLE,
		JniResultCode.OUT_OF_MEMORY,
		JniResultCode.INVALID_PIXEL_FORMAT,
		JniResultCode.FILE_NOT_FOUND,
		JniResultCode.INVALID_FILE_FORMAT,
		JniResultCode.MODEL_FILE_EXPIRE,
		JniResultCode.VERSION_MISMATCH,
		JniResultCode.PLATFORM_NOT_SUPPORTED,
		JniResultCode.MODEL_UNZIP_FAILED,
		JniResultCode.SUBMODULE_NOT_FOUND,
		JniResultCode.ILLEGAL_CALL,

		JniResultCode.PRODUCT_LICENSE_LOADED,
		JniResultCode.IO_ERROR,
		JniResultCode.LIMIT_NOT_SUPPORTED,
		JniResultCode.CAPABILITY_NOT_SUPPORTED,
		JniResultCode.NOT_BEGIN,
		JniResultCode.NOT_END,

		JniResultCode.MOTION_NOT_SET,
		JniResultCode.MOTION_NOT_PASS,
})
@Retention(RetentionPolicy.SOURCE)
public @interface JniResultCode {
	/**
	 * successful
	 */
	int OK = 0;
	/**
	 * unspecified error
	 */
	int FAIL = -4;
	/**
	 * empty pointer or invalid value of parameter
	 */
	int INVALID_ARG = -1;
	/**
	 * invalid authentication information
	 */
	int INVALID_AUTH = -13;
	/**
	 * wrong authentication uuid
	 */
	int UUID_MISMATCH = -16;
	/**
	 * authentication expired
	 */
	int AUTH_EXPIRE = -15;
	/**
	 * invalid appId of authentication information
	 */
	int INVALID_APP_ID = -14;
	/**
	 * invalid native handle
	 */
	int HANDLE = -2;
	/**
	 * memory allocation fails
	 */
	int OUT_OF_MEMORY = -3;
	/**
	 * invalid resolution
	 */
	int INVALID_PIXEL_FORMAT = -6;
	/**
	 * file does not exist
	 */
	int FILE_NOT_FOUND = -7;
	/**
	 * invalid model file format.
	 */
	int INVALID_FILE_FORMAT = -8;
	/**
	 * expired model file.
	 */
	int MODEL_FILE_EXPIRE = -9;

	/**
	 * function called out of order
	 * resourced initialized not called or released somewhere before
	 */
	int ILLEGAL_CALL = -1000;
	/**
	 *  SDK and model version mismatch
 	 */
	int VERSION_MISMATCH = -23;
	/**
	 * platform not supported
	 */
	int PLATFORM_NOT_SUPPORTED = -24;
	/**
	 * unzip model file failed
	 */
	int MODEL_UNZIP_FAILED = -25;
	/**
	 * model sub file does not exist
	 */
	int SUBMODULE_NOT_FOUND = -26;

	/**
	 * Internal error during product license loading in native lib.
	 */
	int PRODUCT_LICENSE_LOADED = -2067857409;
	/**
	 * File IO error
	 */
	int IO_ERROR = -2067791875;
	/**
	 * Limited feature is not supported by this product
	 */
	int LIMIT_NOT_SUPPORTED = -2067857411;
	/**
	 * Capability is not supported by this product
	 */
	int CAPABILITY_NOT_SUPPORTED = -2067857410;
	/**
	 * Process not begin in recording
	 */
	int NOT_BEGIN = -2067791873;
	/**
	 * Process not end in playing
	 */
	int NOT_END = -2067791874;


	/**
	 * Liveness parameter not set.
	 */
	int MOTION_NOT_SET = -2064646145;
	/**
	 * Action liveness not pass.
	 */
	int MOTION_NOT_PASS = -2064646146;
}
