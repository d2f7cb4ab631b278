/*
 * Connects the abstract liveness engine to one caller-supplied listener. The init method builds
 * five model descriptors, with the quality model optional. It then runs the base init and reports
 * the outcome through onInitialized or onFailure. Status updates, detection results and errors
 * from the engine go to the listener held in the volatile mLivenessListener. Each callback first
 * copies that field into a local, because releaseReferences can null it from another thread
 * between the check and the call. A detection result becomes a timeout failure, a hack failure or
 * a success. The timeout is stored in milliseconds.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FacePosition;
import com.sensetime.senseid.sdk.liveness.silent.type.LightIntensity;

class OfflineSilentLivenessLibrary extends AbstractSilentLivenessLibrary {

	private volatile OnLivenessListener mLivenessListener = null;

	@Override
	protected void cancel() {
		// The listener is cleared before release(), so any callback raised during release sees
		// null and is dropped.
		releaseReferences();
		release();
	}

	boolean init(@NonNull Context context, @NonNull String licenseFilePath,
		@NonNull String detectionModelFilePath, @NonNull String alignmentModelFilePath,
		@NonNull String qualityModelFilePath, @NonNull String frameSelectorModelFilePath,
		@NonNull String antiModelFilePath, @NonNull OnLivenessListener listener) {

		if (listener == null) {
			return false;
		}

		mLivenessListener = listener;
		// TextUtils.isEmpty treats null and "" alike, so either one marks the quality model as
		// absent.
		mNoneQualityModel = TextUtils.isEmpty(qualityModelFilePath);
		// Each ModelType pairs a model path with the result code to report if that file is
		// missing. Only the quality descriptor gets the extra true argument.
		ResultCode resultCode = init(context, licenseFilePath, null,
			new ModelType(detectionModelFilePath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
			new ModelType(alignmentModelFilePath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
			new ModelType(qualityModelFilePath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true),
			new ModelType(frameSelectorModelFilePath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND),
			new ModelType(antiModelFilePath, ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND));

		if (resultCode == ResultCode.OK) {
			listener.onInitialized();
			return true;
		}

		// Failure is reported through the listener as well as the return value, with no payload.
		listener.onFailure(resultCode, null, null, null);
		return false;
	}

	@Override
	protected void notifyError(ResultCode code) {
		OnLivenessListener listener = mLivenessListener;
		if (listener == null) return;
		listener.onFailure(code, null, null, null);
	}

	@Override
	protected void onNetworkFinished(HttpResult result, AbstractContentType type) {
	}

	@Override
	protected void onStatusUpdate(@FacePosition int facePosState, FaceOcclusion faceOcclusion,
		@FaceDistance int faceDistState, @LightIntensity int lightStrength) {

		OnLivenessListener listener = mLivenessListener;
		if (listener == null) return;
		listener.onFaceStatusChanged(facePosState, faceOcclusion, faceDistState, lightStrength);

	}

	@Override
	protected void processDetectResult(DetectResult detectResult, long cost) {

		// Read once: release() on the caller's thread may clear the field while this runs on the
		// worker.
		OnLivenessListener listener = mLivenessListener;
		if (listener == null) return;

		// mDetectTimeout is in milliseconds, and zero turns the check off. For example,
		// setDetectTimeout(10) stores 10000, so a cost of 12000 yields STID_E_TIMEOUT even if the
		// liveness status passed.
		if (cost > mDetectTimeout && mDetectTimeout > 0) {

			listener.onFailure(
				ResultCode.STID_E_TIMEOUT, detectResult.protobuf, detectResult.images,
				detectResult.faceRects);
		} else {
			// Liveness status 2 marks a detected hack
			if (detectResult.livenessStatus != 2) {

				// Every status other than 2 counts as success.
				listener.onSuccess(
					detectResult.protobuf, detectResult.images, detectResult.faceRects);
			} else {

				listener.onFailure(
					ResultCode.STID_E_HACK, detectResult.protobuf, detectResult.images,
					detectResult.faceRects);
			}

		}
	}

	@Override
	protected void releaseReferences() {
		mLivenessListener = null;
	}

	@Override
	protected void setDetectTimeout(int timeout) {

		// A negative value is reported and the old timeout is kept. Zero is accepted and disables
		// the check in processDetectResult.
		if (timeout < 0) {
			notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
			return;
		}

		// Converts seconds to milliseconds, for example 15 becomes 15000. The service getter
		// divides by 1000 to read it back.
		mDetectTimeout = timeout * 1000;
	}

	@Override
	protected boolean setFaceDistanceRate(float farRate, float closeRate) {

		// The base class validates the rates. A rejection is also sent to the listener as
		// STID_E_INVALID_ARGUMENTS.
		boolean result = super.setFaceDistanceRate(farRate, closeRate);
		if (!result) {
			notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
		}

		return result;
	}
}
