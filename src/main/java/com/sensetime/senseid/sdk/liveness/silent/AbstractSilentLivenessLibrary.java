/*
 * Loads two native libraries once, when the class is initialized, and records whether that worked;
 * this decides whether a new instance starts in status 0 or -1. Each wrapper hook forwards to a
 * native method using the handle stored by createWrapperHandle. prepare installs SilentState. For
 * each frame, its checkQuality checks face, occlusion, blur and light and reports through
 * onStatusUpdate. Its checkResult ends the run when the liveness status is 1 or 2. Both methods
 * first call timeOut, and both paths stop detection, gather the protobuf result, images and face
 * rects, and pass them to processDetectResult. Subclasses supply the status, error and result
 * callbacks.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.common.HandleResult;
import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractHttpUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FacePosition;
import com.sensetime.senseid.sdk.liveness.silent.type.LightIntensity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

abstract class AbstractSilentLivenessLibrary extends AbstractLivenessLibrary {

    protected static final String PRODUCT_NAME = "senseid_antispoofing";

    private static final String SCHEMA_VERSION = "1.0.0";

    // occlusion threshold . if score >= threshold , then face is occlusion.
    private static final float SILENT_OCCLUSION_BROW_ALIGN = 0.2f;
    private static final float SILENT_OCCLUSION_EYE_ALIGN = 0.2f;
    private static final float SILENT_OCCLUSION_NOSE_ALIGN = 0.1f;
    private static final float SILENT_OCCLUSION_MOUTH_ALIGN = 0.1f;

    /**
     * Defaults installed by initQualityConfig. The setters accept light thresholds in [0, 6] with
     * low below high, and blur thresholds in [0, 5].
     */
    private static final float DEFAULT_LOW_LIGHT_THRESHOLD = 1.899f;
    private static final float DEFAULT_HIGH_LIGHT_THRESHOLD = 4.997f;
    private static final float DEFAULT_BLUR_THRESHOLD = 1.4f;

    static {
        boolean flag;
        // If the first load fails, the second is never tried. Either failure is caught, so class
        // initialization still completes, with the flag false.
        try {
            System.loadLibrary("stidsilent_liveness");
            System.loadLibrary("jni_liveness_silent");
            flag = true;
        } catch (UnsatisfiedLinkError unsatisfiedlinkerror) {
            unsatisfiedlinkerror.printStackTrace();
            flag = false;
        }
        sLibraryLoaded = flag;
    }

    /**
     * This declaration has no initializer, so the value assigned in the static block above stays.
     * Adding "= false" here would reset it after the block runs, because static initializers run
     * in textual order.
     */
    private static boolean sLibraryLoaded;


    /**
     * mPassDuration and mPassFrames go to nativeWrapperBegin. prepare rejects negative values, and
     * so does setPassDurationAndFrames.
     */
    protected int mPassDuration = 0;
    protected int mPassFrames = 4;
    /**
     * Stays -1 until setThreshold gets a native result of 0. This matches what getThreshold
     * returns when there is no handle.
     */
    protected float mThreshold = -1;
    /**
     * Passed as-is to nativeWrapperBegin on every wrapperBegin call.
     */
    protected int mOcclusionNumber = 1;
    protected float mOcclusionRatio = 0.1f;
    /**
     * Decides whether wrapperGetOcclusion scores the brow. It is also forwarded to
     * nativeWrapperInput with each frame.
     */
    protected boolean mNeedBrowOcclusion = false;

    //0:初始状态，-1:加载失败
    private int mStatus = sLibraryLoaded ? 0 : -1;


    /**
     * Always sends a single entry, imageOrientation 0, to the LivenessProperties singleton to
     * build the JSON.
     */
    @Override
    protected JSONObject buildExtraProperties() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("imageOrientation", 0);
        return LivenessProperties.getInstance().generateExtraJsonObject(hashMap);
    }

    /**
     * getLibraryState returns this value, and setPassDurationAndFrames checks it.
     */
    @Override
    protected void changeLibraryStatus(int status) {
        mStatus = status;
    }

    /**
     * Needs exactly five model paths, in the order the native method lists them. A null or
     * wrong-length array returns -1 and leaves mHandle untouched. Otherwise mHandle keeps the
     * native handle only when the code is 0 and is set to null on any other code.
     */
    @Override
    protected int createWrapperHandle(String... params) {
        if (params == null || params.length != 5) {
            return -1;
        }
        HandleResult result = nativeCreateWrapperHandle(params[0], params[1], params[2], params[3],
                params[4]);
        this.mHandle = result.getResultCode() == 0 ? result.getHandle() : null;
        return result.getResultCode();
    }

    /**
     * Synchronized on the same lock as wrapperGetImagesAndFaces and wrapperGetResult, so
     * destruction cannot overlap those native reads. mHandle is not cleared afterwards.
     */
    @Override
    protected synchronized void destroyWrapperHandle() {
        this.nativeDestroyWrapperHandle(this.mHandle);
    }

    /**
     * A timeout applies only when mDetectTimeout is positive. For example, with a timeout of 10000
     * and mStartTime at 5000 ms of elapsed time, a call at 15001 gives 10001 > 10000. Every
     * timed-out case returns true, so callers drop the frame. The result is reported only if stop
     * succeeds and result is non-null.
     */
    private boolean timeOut(DetectResult result) {
        // Both spans are taken before stop(), so wholeDetectTime does not include the time spent
        // stopping.
        long detectTime = SystemClock.elapsedRealtime() - mStartTime;
        long wholeDetectTime = SystemClock.elapsedRealtime() - mFirstFrameTime;
        if (mDetectTimeout > 0 && detectTime > mDetectTimeout) {
            mStartTime = -1;
            boolean stopped = stop();

            if (!stopped || result == null) {
                return true;
            }

            byte[] protobuf = getResult();
            if (protobuf != null && protobuf.length > 0) {
                // The copy gives result its own array, separate from the one getResult returned.
                result.protobuf = Arrays.copyOf(protobuf, protobuf.length);
            }

            DetectResult detectResult = getImagesAndFaces();
            if (detectResult != null) {
                List<byte[]> images = detectResult.images;
                // An empty or null image list keeps whatever images result already holds.
                // checkResult differs here: it assigns the list unconditionally. Face rects are
                // always overwritten.
                if (images != null && !images.isEmpty()) {
                    result.images = images;
                }
                result.faceRects = detectResult.faceRects;
            }
            processDetectResult(result, wholeDetectTime);
            return true;
        }
        return false;
    }

    @Override
    protected AbstractHttpUtils getHttpUtils() {
        return new SilentLivenessHttpUtils();
    }

    @Override
    protected int getLibraryState() {
        return mStatus;
    }

    @Override
    protected String getLibraryVersion() {
        return this.nativeGetLibraryVersion();
    }

    @Override
    protected String getProductName() {
        return PRODUCT_NAME;
    }

    @Override
    protected String getProductVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    protected String getSchemaVersion() {
        return SCHEMA_VERSION;
    }

    protected float getThreshold() {
        if (mHandle == null) {
            return -1.f;
        }
        return this.nativeGetThreshold(mHandle);
    }

    @Override
    protected String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Only the license string reaches native code; keyName is ignored.
     */
    @Override
    protected int initLicense(String license, String keyName) {
        return this.nativeInitLicense(license);
    }


    /**
     * Turns on all three quality checks with the default thresholds. It skips the range checks
     * that the setters apply.
     */
    void initQualityConfig() {
        mIlluminationEnable = true;
        mBlurryEnable = true;
        mOcclusionEnable = true;
        mLowLight = DEFAULT_LOW_LIGHT_THRESHOLD;
        mHighLight = DEFAULT_HIGH_LIGHT_THRESHOLD;
        mBlur = DEFAULT_BLUR_THRESHOLD;
    }

    @Override
    protected boolean isExtraProperties() {
        return false;
    }

    @Override
    protected void notifyNetworkBegin() {

    }

    /**
     * SilentState calls this once for each non-null frame that has not timed out, whether or not
     * the frame passes.
     */
    protected abstract void onStatusUpdate(@FacePosition
                                           final int position, final FaceOcclusion occlusion, @FaceDistance
                                           final int distance, @LightIntensity final int lightIntensity);

    protected abstract void notifyError(ResultCode resultCode);

    /**
     * Receives the final result from timeOut or checkResult, and only after stop() has returned
     * true.
     */
    protected abstract void processDetectResult(final DetectResult detectResult, final long wholeDetectTime);

    /**
     * Negative pass values fail before super.prepare runs. SilentState is installed whatever
     * super.prepare returns, so it is set even when res is an error.
     */
    @Override
    ResultCode prepare(int silentDetectionMode) {
        if (mPassDuration < 0 || mPassFrames < 0) {
            return ResultCode.STID_E_INVALID_ARGUMENTS;
        }
        ResultCode res = super.prepare(silentDetectionMode);
        setState(new SilentState());
        return res;

    }

    @Override
    protected void setBlurryEnable(boolean enable, float threshold) {
        // Float.compare rejects NaN. It also rejects -0.0f, which it orders below 0.0f. On
        // rejection, both the enable flag and the threshold keep their old values.
        if (Float.compare(threshold, 0) >= 0 && Float.compare(threshold, 5) <= 0) {
            mBlurryEnable = enable;
            mBlur = threshold;
        } else {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
        }
    }

    @Override
    protected void setBrowOcclusion(boolean needOcclusion) {
        mNeedBrowOcclusion = needOcclusion;
    }

    @Override
    protected void setEyeOpenThreshold(float threshold) {
        // Accepts [0, 1] inclusive. Out-of-range values are reported and leave mEyeOpen unchanged.
        if (Float.compare(threshold, 0) >= 0 && Float.compare(threshold, 1) <= 0) {
            mEyeOpen = threshold;
        } else {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
        }
    }

    @Override
    protected void setIlluminationEnable(boolean enable, float lowLight,
                                         float highLight) {
        // Both bounds must lie in [0, 6], and low must be strictly below high. For example, (2, 2)
        // is rejected and (1.899, 4.997) is accepted.
        if (Float.compare(lowLight, 0) >= 0 && Float.compare(lowLight, 6) <= 0
                && Float.compare(highLight, 0) >= 0 && Float.compare(highLight, 6) <= 0
                && Float.compare(lowLight, highLight) < 0) {
            mIlluminationEnable = enable;
            mLowLight = lowLight;
            mHighLight = highLight;
        } else {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
        }
    }

    protected void setPassDurationAndFrames(int duration, int frames) {
        // Status 0 is the initial state and -1 is a load failure; 3 is rejected as well. In these
        // states nothing changes, and the only effect is the error callback.
        if (getLibraryState() == 0 || getLibraryState() == 3 || getLibraryState() == -1) {
            notifyError(ResultCode.STID_E_CALL_API_IN_WRONG_STATE);
            return;
        }
        // Zero is accepted for both values; only negatives are refused.
        if (duration < 0 || frames < 0) {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
            return;
        }
        this.mPassDuration = duration;
        this.mPassFrames = frames;
    }

    protected void setThreshold(float threshold) {
        // The accepted range is (0, 1]. A value of 0 is rejected and 1 is accepted.
        if (Float.compare(threshold, 0f) <= 0 || Float.compare(threshold, 1f) > 0) {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
            return;
        }
        int result = this.nativeSetThreshold(mHandle, threshold);

        // The cached value follows the native setter, so it only changes when the native call
        // succeeds.
        if (result == 0) {
            mThreshold = threshold;
        }
    }

    /**
     * Clears both timestamps before stopping. The return value is the negation of stop(), so it is
     * true when stop() returned false.
     */
    boolean stopDetection() {
        mStartTime = -1;
        mFirstFrameTime = -1;
        return !stop();
    }

    @Override
    protected void wrapperAddSequentialInfo(int type, String data) {
        this.nativeWrapperAddSequentialInfo(this.mHandle, type, data);
    }

    @Override
    protected int wrapperBegin(int type) {
        // The last argument is always false here.
        return this.nativeWrapperBegin(this.mHandle, type, mPassDuration, mPassFrames,
                mOcclusionNumber, mOcclusionRatio, false);
    }

    @Override
    protected int wrapperEnd() {
        return this.nativeWrapperEnd(this.mHandle);
    }

    @Override
    protected synchronized DetectResult wrapperGetImagesAndFaces() {
        return nativeGetImagesAndFaces(mHandle);
    }

    /**
     * Each part gets 0 when it is not checked, 1 when its score is below its threshold, and 2 when
     * it is at or above it. For example, eyeScore 0.2 gives 2 and noseScore 0.05 gives 1. The brow
     * stays 0 unless mNeedBrowOcclusion is set.
     */
    @Override
    protected FaceOcclusion wrapperGetOcclusion(DetectResult result) {
        int faceBrowOcclusionStatus;
        int faceEyeOcclusionStatus;
        int faceNoseOcclusionStatus;
        int faceMouthOcclusionStatus;

        if (mOcclusionEnable) {
            if (this.mNeedBrowOcclusion) {
                faceBrowOcclusionStatus = result.browScore >= SILENT_OCCLUSION_BROW_ALIGN ? 2 : 1;
            } else {
                faceBrowOcclusionStatus = 0;
            }
            faceEyeOcclusionStatus = result.eyeScore >= SILENT_OCCLUSION_EYE_ALIGN ? 2 : 1;
            faceNoseOcclusionStatus = result.noseScore >= SILENT_OCCLUSION_NOSE_ALIGN ? 2 : 1;
            faceMouthOcclusionStatus = result.mouthScore >= SILENT_OCCLUSION_MOUTH_ALIGN ? 2 : 1;
        } else {
            faceBrowOcclusionStatus = 0;
            faceEyeOcclusionStatus = 0;
            faceNoseOcclusionStatus = 0;
            faceMouthOcclusionStatus = 0;
        }

        return new FaceOcclusion(faceBrowOcclusionStatus, faceEyeOcclusionStatus,
                faceNoseOcclusionStatus, faceMouthOcclusionStatus);
    }

    @Override
    protected synchronized byte[] wrapperGetResult() {
        return this.nativeWrapperGetResult(this.mHandle);
    }

    @Override
    protected DetectResult wrapperInput(byte[] data, int format, int width, int height, int stride, int orientation, double time, int qualityConfig) {
        return this.nativeWrapperInput(this.mHandle, data, format, width, height, stride, orientation, mNeedBrowOcclusion, time, qualityConfig);
    }

    @Override
    protected void wrapperSetStaticInfo(int key, String data) {
        this.nativeWrapperSetStaticInfo(this.mHandle, key, data);
    }

    /**
     * State 3 is the only state treated as valid.
     */
    @Override
    protected boolean wrapperStateValid(int state) {
        return 3 == state;
    }

    /**
     * createWrapperHandle passes params[0] to params[4] to these five parameters in positional
     * order.
     */
    private native HandleResult nativeCreateWrapperHandle(String detectionModelPath, String alignmentModelPath,
                                                          String qualityModelPath, String frameSelectorModelPath, String antiSpoofingModelPath);

    private native float nativeGetThreshold(Object handle);

    private native int nativeSetThreshold(Object handle, float threshold);

    private native void nativeDestroyWrapperHandle(Object handle);

    private native DetectResult nativeGetImagesAndFaces(Object handle);

    private native int nativeInitLicense(String license);

    private native String nativeGetLibraryVersion();

    private native byte[] nativeWrapperGetResult(Object handle);

    private native int nativeWrapperBegin(Object handle, int type, int passDuration, int passFrames,
            int occlusionNumber, float occlusionRatio, boolean flag);

    private native int nativeWrapperEnd(Object handle);

    private native int nativeWrapperAddSequentialInfo(Object handle, int type, String info);

    private native int nativeWrapperSetStaticInfo(Object handle, int type, String info);

    private native DetectResult nativeWrapperInput(Object handle, byte[] data, int format, int width,
            int height, int stride, int orientation, boolean needBrowOcclusion, double time, int qualityConfig);


    private class SilentState implements LivenessState {

        @Override
        public boolean checkQuality(DetectResult result) {

            // A null frame fails silently, with no status update and no timeout check.
            if (result == null) {
                return false;
            }

            // The timeout is tested before any quality check, so a run that has expired reports
            // its final result instead of a status.
            if (timeOut(result)) {
                return false;
            }

            boolean isFacePass = true;

            // The face fails when faceDistance is -1 or 1, when faceState is 2, or when any
            // occlusion part is 2. A null faceOcclusion does not fail the face.
            if (result.faceDistance == -1
                    || result.faceDistance == 1
                    || result.faceState == 2
                    || (result.faceOcclusion != null && result.faceOcclusion.isOcclusion())) {
                isFacePass = false;
            }


            // When mNoneQualityModel is set, only the face checks apply, and failures report a
            // light intensity of 0.
            if (!mNoneQualityModel) {

                // A frame fails blur only when the check is enabled and the score is strictly
                // greater than mBlur. With mBlur 1.4, a score of 1.4 passes and 1.41 fails.
                boolean isBlurryPass = !(mBlurryEnable && Float.compare(result.blurryScore, mBlur) > 0);

                // 0 means the light check passed; any other value fails the quality check
                int lightIntensity = 2;

                // With illumination or internal quality off, light passes whenever there is a face.
                // Otherwise it passes only if the check below runs; with no face, the frame fails
                // with lightIntensity 2.
                boolean isLightPass = (!mInternalQualityEnable || !mIlluminationEnable) && result.faceCount > 0;

                //只有需要光照检测，且为内部模式才求值
                if (mInternalQualityEnable && mIlluminationEnable && result.faceCount > 0) {
                    // Both bounds are inclusive. With the defaults 1.899 and 4.997, a score of 1.5
                    // gives -1, 5.2 gives 1, and 3.0 gives 0 and passes.
                    if (Float.compare(result.lightScore, mLowLight) < 0) {
                        lightIntensity = -1;
                    } else if (Float.compare(result.lightScore, mHighLight) > 0) {
                        lightIntensity = 1;
                    } else {
                        lightIntensity = 0;
                        isLightPass = true;
                    }
                }

                // The reported light intensity stays 2 whenever the light branch did not run. One
                // example is illumination disabled with a face present, where blur fails.
                if (!isFacePass || !isBlurryPass || !isLightPass) {
                    onStatusUpdate(result.faceState, result.faceOcclusion, result.faceDistance,
                            lightIntensity);
                    return false;
                }
            } else {
                if (!isFacePass) {
                    onStatusUpdate(result.faceState, result.faceOcclusion, result.faceDistance,
                            0);
                    return false;
                }
            }

            // A passing frame always reports light intensity 0, even when light was never
            // measured.
            onStatusUpdate(result.faceState, result.faceOcclusion, result.faceDistance, 0);

            return true;
        }

        @Override
        public void checkResult(DetectResult result) {
            // Measured before the timeout check, in the same way timeOut measures it.
            long wholeDetectTime = SystemClock.elapsedRealtime() - mFirstFrameTime;
            if (timeOut(result)) {
                return;
            }

            // Any other liveness status leaves the run going without reporting. If stop() fails,
            // nothing is reported and the method returns.
            if (result != null && (result.livenessStatus == 2 || result.livenessStatus == 1)) {
                mStartTime = -1;
                if (!stop()) {
                    return;
                }

                byte[] protobuf = getResult();
                if (protobuf != null && protobuf.length > 0) {
                    result.protobuf = Arrays.copyOf(protobuf, protobuf.length);
                }

                DetectResult detectResult = getImagesAndFaces();
                if (detectResult != null) {
                    // The images are assigned even when null or empty, unlike the timeout path.
                    result.images = detectResult.images;
                    result.faceRects = detectResult.faceRects;
                }
                processDetectResult(result, wholeDetectTime);
            }
        }
    }
}
