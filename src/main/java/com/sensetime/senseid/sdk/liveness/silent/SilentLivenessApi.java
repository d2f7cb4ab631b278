package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

/**
 * sdk framework api
 */
public final class SilentLivenessApi {

	/**
	 * The one shared service. It is null before init and after release; then setters do nothing
	 * and getters return -1, false or null.
	 */
	private static OfflineSilentLivenessService sService;

	private SilentLivenessApi() {
	}

	/**
	 * @return Anti-focus fuzzy filter is enabled
	 */
	public static boolean getBlurryFilterEnable() {
		if (sService != null) {
			return sService.getBlurryEnable();
		}

		return false;
	}

	/**
	 * @return 眉毛遮挡检测是否开启
	 */
	public static boolean getBrowOcclusionEnable() {
		if (sService != null) {
			return sService.getBrowOcclusionEnable();
		}

		return false;
	}

	/**
	 * test time
	 * @return detect timeout (seconds)
	 */
	public static int getDetectTimeout() {
		// -1 means "not initialized" and is distinct from 0, which means no timeout.
		if (sService == null) {
			return -1;
		}

		return sService.getDetectTimeout();
	}

	/**
	 * @return 人脸远近状态 - 靠近的阈值
	 */
	public static float getFaceCloseRate() {
		if (sService == null) {
			return -1.0f;
		}

		return sService.getFaceCloseRate();
	}

	/**
	 * @return 人脸远近状态 - 远离阈值
	 */
	public static float getFaceFarRate() {
		if (sService == null) {
			return -1.0f;
		}

		return sService.getFaceFarRate();
	}


	/**
	 * @return Whether the lighting filter is turned on
	 */
	public static boolean getIlluminationFilterEnable() {
		if (sService != null) {
			return sService.getIlluminationEnable();
		}

		return false;
	}

	/**
	 * @return Liveness detection SDK version number
	 */
	public static String getLibraryVersion() {
		if (sService == null) {
			return null;
		}

		return sService.getLibraryVersion();
	}

	/**
	 * @return occlusion detection is turned on
	 */
	public static boolean getOcclusionEnable() {
		if (sService != null) {
			return sService.getOcclusionEnable();
		}

		return false;
	}

	/**
	 * @return The minimum duration of acts, in seconds
	 */
	public static int getPassMinDuration() {
		if (sService == null) {
			return -1;
		}

		return sService.getPassMinDuration();
	}

	/**
	 * @return The minimum number of frames that the action holds
	 */
	public static int getPassMinFrames() {
		if (sService == null) {
			return -1;
		}

		return sService.getPassMinFrames();
	}

	/**
	 * @return SDK version number
	 */
	public static String getSdkVersion() {
		// A fixed constant, separate from getLibraryVersion, which needs an initialized service.
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * @return Gets the live threshold value, the larger the value, the more strict the detection of live
	 */
	public static float getThreshold() {
		if (sService == null) {
			return -1.0f;
		}

		return sService.getThreshold();
	}

	/**
	 * Initialize API
	 *
	 * @param context        context
	 * @param licenseFilePath the path of the license
	 * @param detectionModelFilePath model of the detect
	 * @param alignmentModelFilePath alignment model
	 * @param qualityModelFilePath	quality model
	 * @param frameSelectorModelFilePath frame selector model
	 * @param antiModelFilePath anti model
	 * @param listener listen to callbacks
	 */
	public static void init(@NonNull Context context, @NonNull String licenseFilePath,
		@NonNull String detectionModelFilePath, @NonNull String alignmentModelFilePath,
		@NonNull String qualityModelFilePath, @NonNull String frameSelectorModelFilePath,
		@NonNull String antiModelFilePath, @NonNull OnLivenessListener listener) {

		// An existing service is reused, but start() runs every time and replaces the library, so
		// earlier settings are lost.
		if (sService == null) {
			sService = new OfflineSilentLivenessService();
		}

		sService.start();
		sService.init(context, licenseFilePath, detectionModelFilePath, alignmentModelFilePath,
			qualityModelFilePath, frameSelectorModelFilePath, antiModelFilePath, listener);
	}

	/**
	 * Incoming data
	 *
	 * @param data         data
	 * @param format       preview format
	 * @param previewSize  preview size
	 * @param containerRect container size
	 * @param frontCameraOrNot is front camera or not
	 * @param cameraOrientation camera orientation
	 */
	public static void inputData(final byte[] data, PixelFormat format, Size previewSize,
		Rect containerRect, final boolean frontCameraOrNot, final int cameraOrientation) {
		if (sService == null) {
			return;
		}

		// Frames are dropped while an earlier frame is still queued. Otherwise the data is copied,
		// so the caller may reuse its array.
		sService.inputData(data, format, previewSize, containerRect, frontCameraOrNot, cameraOrientation);
	}

	/**
	 * Release all resources
	 */
	public static void release() {
		if (sService == null) {
			return;
		}

		// Cleared at once, so later calls are ignored even while the release task is still queued.
		// The next init builds a new service.
		sService.release();
		sService = null;
	}

	/**
	 * Set whether the anti-glare fuzzy filter is enabled
	 *
	 * @param enable    filter is enabled
	 * @param threshold fuzzy threshold
	 */
	public static void setBlurryFilterEnable(boolean enable, float threshold) {
		// Setters are applied later on the worker thread, so a getter called right after may still
		// return the old value.
		if (sService == null) {
			return;
		}

		sService.setBlurryEnable(enable, threshold);
	}

	/**
	 * Set whether brow occlusion detection is enabled
	 *
	 * @param need	enable eyebrow occlusion detection
	 */
	public static void setBrowOcclusionEnable(boolean need) {
		if (sService == null) {
			return;
		}

		sService.setBrowOcclusionEnable(need);
	}

	/**
	 * Set the test time
	 *
	 * @param timeout Detection timeout (seconds)
	 */
	public static void setDetectTimeout(int timeout) {
		if (sService == null) {
			return;
		}

		// A negative value is reported through onFailure as STID_E_INVALID_ARGUMENTS, and 0 turns
		// the timeout off.
		sService.setDetectTimeout(timeout);
	}

	/**
	 * Set eye openness state threshold
	 *
	 * @param eyeOpenThreshold Eye opening and closing threshold rate
	 */
	public static void setEyeOpenThreshold(float eyeOpenThreshold) {
		if (sService == null) {
			return;
		}

		sService.setEyeOpenThreshold(eyeOpenThreshold);
	}

	/**
	 * Modify face distance calculation ratio
	 * @param farRate the rate of far
	 * @param closeRate the rate of close
	 */
	public static void setFaceDistanceRate(float farRate, float closeRate) {
		if (sService == null) {
			return;
		}

		// Rejected rates come back through onFailure, not as a return value.
		sService.setFaceDistanceRate(farRate, closeRate);
	}

	/**
	 * Set whether the light filter is enabled
	 *
	 * @param enable           filter is enable
	 * @param lowLightThreshold  weak light threshold
	 * @param brightThreshold Strong light threshold
	 */
	public static void setIlluminationFilterEnable(boolean enable, float lowLightThreshold,
		float brightThreshold) {
		if (sService == null) {
			return;
		}

		sService.setIlluminationEnable(enable, lowLightThreshold, brightThreshold);
	}

	/**
	 * Interface to set up whether to open the occlusion detection
	 *
	 * @param enable              selector enable
	 */
	public static void setOcclusionEnable(boolean enable) {
		if (sService == null) {
			return;
		}

		sService.setOcclusionEnable(enable);
	}

	/**
	 * Sets the duration in seconds for the active verification action to remain and the number of frames
	 *
	 * @param duration Duration, the unit is seconds
	 * @param frames  Minimum number of frames that can pass
	 */
	public static void setPassCondition(int duration, int frames) {
		if (sService == null) {
			return;
		}

		sService.setPassCondition(duration, frames);
	}

	/**
	 * Set the threshold of liveness, the greater the value, the more strict the detection of living
	 *
	 * @param threshold threshold
	 */
	public static void setThreshold(float threshold) {
		if (sService == null) {
			return;
		}

		sService.setThreshold(threshold);
	}

	/**
	 * Active detection start,start detection
	 */
	public static void start() {
		if (sService == null) {
			return;
		}

		// A failure to prepare detection arrives through the listener's onFailure.
		sService.startDetection();
	}

	/*
	 * Active detection stop,stop detection
	 */
	public static void stop() {
		if (sService == null) {
			return;
		}

		// Also drops any buffered frame, so a frame queued before stop is not processed.
		sService.stopDetection();
	}

}
