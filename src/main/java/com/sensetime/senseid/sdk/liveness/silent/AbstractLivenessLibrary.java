/*
 * Base class for on-device liveness detection that keeps the detection thresholds and
 * face-distance rates, and runs a lifecycle whose native work is left to subclass wrapper methods.
 * init checks the license and builds the handle. prepare/start begins a session, registers motion
 * sensors and sends device properties as static info. inputData then takes each camera frame,
 * attaches the latest sensor reading and hands the result of wrapperInput to the LivenessState set
 * through setState. faceInfoCallback fills in face distance and position before asking that state
 * about quality, and stop, release and the result getters depend on the integer library state that
 * start and stop change.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.AbstractFinanceLibrary;
import com.sensetime.senseid.sdk.liveness.silent.common.property.Properties;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.NetworkUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.BoundInfo;

import org.json.JSONObject;

/**
 * 活体检测 Library的父类
 */
@Keep
abstract class AbstractLivenessLibrary extends AbstractFinanceLibrary {

    /**
     * 默认的人脸太远阈值
     */
    private static final float DEFAULT_RATE_FACE_FAR = 0.4f;
    /**
     * 默认的人脸过近阈值
     */
    private static final float DEFAULT_RATE_FACE_CLOSE = 0.8f;
    /**
     * 默认开启模糊检测
     */
    protected boolean mBlurryEnable = true;
    /**
     * 默认开启光照检测
     */
    protected boolean mIlluminationEnable = true;
    /**
     * 默认内部开启质量检测
     */
    protected boolean mInternalQualityEnable = true;
    /**
     * 默认开启遮挡检测
     */
    protected boolean mOcclusionEnable = true;
    /**
     * 是否为无质量模型模式
     */
    protected boolean mNoneQualityModel;
    /**
     * 默认的弱光阈值,取值0~6.0
     */
    private static final float DEFAULT_LOW_LIGHT_THRESHOLD = 1.899f;
    /**
     * 默认的强光阈值,取值0~6.0
     */
    private static final float DEFAULT_HIGH_LIGHT_THRESHOLD = 6.0f;
    /**
     * 默认的模糊阈值，取值0~6.0
     */
    private static final float DEFAULT_BLUR_THRESHOLD = 1.4f;
    /**
     * 默认的眨眼阈值
     */
    private static final float DEFAULT_EYE_OPEN_STATUS_THRESHOLD = 0.0f;
    /**
     * 默认的整体活体检测时间
     */
    private static final long DEFAULT_LIVING_DETECTING_TIME = 10000;

    /**
     * 需要遮挡眉毛
     */
    protected boolean mNeedBrowOcclusion = false;

    /**
     * 上下文对象
     */
    protected Context mApplicationContext = null;

    /**
     * 弱光阈值
     */
    protected float mLowLight = DEFAULT_LOW_LIGHT_THRESHOLD;
    /**
     * 强光阈值
     */
    protected float mHighLight = DEFAULT_HIGH_LIGHT_THRESHOLD;
    /**
     * 模糊阈值
     */
    protected float mBlur = DEFAULT_BLUR_THRESHOLD;
    /**
     * 眨眼阈值
     */
    protected float mEyeOpen = DEFAULT_EYE_OPEN_STATUS_THRESHOLD;
    /**
     * faceid ,初始为-1
     */
    protected int mFaceId = -1;
    /**
     * 预览容器的rect
     */
    protected Rect mContainerRect;
    /**
     * 人脸位置的边界信息
     */
    protected BoundInfo mBoundInfo;
    /**
     * 开始时间，毫秒时间戳
     */
    long mStartTime = -1;
    /**
     * 第一帧时间，毫秒时间戳
     */
    long mFirstFrameTime = -1;
    /**
     * 检测时间，毫秒单位
     */
    long mDetectTimeout = DEFAULT_LIVING_DETECTING_TIME;
    /**
     * 实现类的对象
     */
    Object mHandle = null;
    /**
     * 是否设置了sensor类型的listener
     */
    private boolean mIsSensorListenerSet = false;
    /**
     * 用户配置人脸太远
     */
    private float mRateFaceFar = DEFAULT_RATE_FACE_FAR;
    /**
     * 用户配置人脸太近
     */
    private float mRateFaceClose = DEFAULT_RATE_FACE_CLOSE;
    /**
     * SensorManager
     */
    private SensorManager mSensorManager = null;
    /**
     * 逐帧判断质量与结果的状态，由 setState 设置
     */
    private LivenessState mState = null;

    /**
     * Native key of the most recent sensor event; -1 until the first event arrives, which makes
     * addSequentialInfo ignore it.
     */
    private int mSensorType = -1;
    /**
     * Latest sensor values as "x y z " with a trailing space; null until the first event.
     */
    private String mSequentialInfo = null;

    /**
     * Set only while inputData hands the latest reading to the native layer. The sensor listener
     * skips events while it is set, so the type and values passed on come from the same event.
     * Both sides hold the listener's lock, so the check and the handoff cannot interleave.
     */
    private boolean mIsAddInfo = false;

    /**
     * Keeps only the newest reading of whichever registered sensor fired last: each event
     * overwrites both the type and the values, so one frame carries at most one reading.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        // Being a synchronized method of this anonymous instance, it locks the same object that
        // inputData synchronizes on.
        @Override
        public synchronized void onSensorChanged(SensorEvent sensorEvent) {

            // Skips the event while inputData is passing the stored reading on.
            if (mIsAddInfo) {
                return;
            }

            // Only the first three components of each event are kept. Other sensor types leave the
            // stored reading unchanged.
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    mSensorType = NativeSensorInfoKey.ACCLERATION.getValue();
                    mSequentialInfo = sensorEvent.values[0] + " " + sensorEvent.values[1] + " " + sensorEvent.values[2] + " ";
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    mSensorType = NativeSensorInfoKey.ROTATION_RATE.getValue();
                    mSequentialInfo = sensorEvent.values[0] + " " + sensorEvent.values[1] + " " + sensorEvent.values[2] + " ";
                    break;
                case Sensor.TYPE_GRAVITY: {
                    mSensorType = NativeSensorInfoKey.GRAVITY.getValue();
                    mSequentialInfo = sensorEvent.values[0] + " " + sensorEvent.values[1] + " " + sensorEvent.values[2] + " ";
                    break;
                }
                case Sensor.TYPE_MAGNETIC_FIELD: {
                    mSensorType = NativeSensorInfoKey.MAGNETIC_FIELD.getValue();
                    mSequentialInfo = sensorEvent.values[0] + " " + sensorEvent.values[1] + " " + sensorEvent.values[2] + " ";
                    break;
                }

            }
        }

        // Accuracy changes are ignored; only the values matter here.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Forwards a time-varying reading to the native layer only in state 3, with a non-negative
     * type and non-empty text. Before any sensor event the type is still -1, so nothing is sent.
     */
    private void addSequentialInfo(int module_type, String info) {
        if (getLibraryState() != 3 || module_type < 0 || TextUtils.isEmpty(info)) {
            return;
        }
        wrapperAddSequentialInfo(module_type, info);
    }

    /**
     * Subclass hook that passes a sensor reading to the native layer; called only after the guards
     * in addSequentialInfo pass.
     */
    protected abstract void wrapperAddSequentialInfo(int module_type, String info);

    /**
     * Without a SensorManager, which init sets only when given a context, no listener is
     * registered and mIsSensorListenerSet stays false, so inputData skips sensor data.
     */
    private void registerSensorListener() {
        if (mSensorManager == null) {
            return;
        }

        // All four registrations share one listener at the normal rate, so readings from these
        // sensors arrive interleaved in onSensorChanged.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        // Set even if some sensors are absent on the device. unregisterSensorListener clears it,
        // so a start() after stop() registers the listeners again.
        mIsSensorListenerSet = true;
    }

    /**
     * Unregisters the shared listener from every sensor at once.
     */
    private void unregisterSensorListener() {
        if (mSensorManager == null) {
            return;
        }
        // Run from stop whatever wrapperEnd returned, so sensor callbacks end with the session.
        mSensorManager.unregisterListener(mSensorListener);
        mIsSensorListenerSet = false;
    }

    /**
     * Same guards as addSequentialInfo, so static info sent outside state 3 is silently dropped.
     */
    private void setStaticInfo(int module_type, String info) {
        if (getLibraryState() != 3 || module_type < 0 || TextUtils.isEmpty(info)) {
            return;
        }

        wrapperSetStaticInfo(module_type, info);
    }

    /**
     * Subclass hook for data sent once per session, such as the properties built in start.
     */
    protected abstract void wrapperSetStaticInfo(int module_type, String info);

    /**
     * 检查许可证并加载模型
     *
     * @param context                       上下文对象
     * @param inName                        许可证名称
     * @param licensePath                   许可证路径
     * @param detectionModelPath            检测的模型文件路径
     * @param alignmentModelPath            对齐的模型文件路径
     * @param qualityModelPath              质量的模型文件路径，可为空
     * @param frameSelectorModelPath        帧选择的模型文件路径
     * @param antiSpoofingModelPath         防伪的模型文件路径
     * @return 调用返回码
     */
    ResultCode init(Context context, String inName, String licensePath, String detectionModelPath, String alignmentModelPath,
                    @Nullable String qualityModelPath, String frameSelectorModelPath, String antiSpoofingModelPath) {
        // A null context leaves the sensor manager and application context as they were, which
        // also disables sensors and makes getNetworkType return "unknown".
        if (context != null) {
            mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            mApplicationContext = context.getApplicationContext();
        }
        // 检查License
        ResultCode result = checkLicense(inName, licensePath);
        // A license failure returns before any model is loaded, with the license's own result
        // code.
        if (result != ResultCode.OK) {
            return result;
        }
        // 确保当前状态
        mStartTime = -1;
        // 加载模型
        return createHandle(new ModelType(detectionModelPath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
                new ModelType(alignmentModelPath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
                TextUtils.isEmpty(qualityModelPath) ?
                new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true) :
                new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND),
                new ModelType(frameSelectorModelPath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND),
                new ModelType(antiSpoofingModelPath, ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND)
        );
    }

    /**
     * Same as the overload above but without an anti-spoofing model: detection, alignment, quality
     * and frame-selector models are passed to createHandle in that order. An empty quality path
     * again selects the ModelType form with the extra true argument.
     */
    ResultCode init(Context context, String inName, String licensePath, String detectionModelPath, String alignmentModelPath,
                     @Nullable String qualityModelPath, String frameSelectorModelPath) {
        if (context != null) {
            mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            mApplicationContext = context.getApplicationContext();
        }
        // 检查License
        ResultCode result = checkLicense(inName, licensePath);
        if (result != ResultCode.OK) {
            return result;
        }
        // 确保当前状态
        mStartTime = -1;
        // 加载模型
        return createHandle(new ModelType(detectionModelPath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
                new ModelType(alignmentModelPath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
                TextUtils.isEmpty(qualityModelPath) ?
                    new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true) :
                    new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND),
                new ModelType(frameSelectorModelPath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND)
        );
    }

    /**
     * Variant for callers that build their own ModelType list; the list goes to createHandle
     * unchanged after the license check.
     */
    ResultCode init(Context context, String inName, String licensePath, ModelType... modelPaths) {
        if (context != null) {
            mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            mApplicationContext = context.getApplicationContext();
        }
        // 检查License
        ResultCode result = checkLicense(inName, licensePath);
        if (result != ResultCode.OK) {
            return result;
        }
        // 确保当前状态
        mStartTime = -1;
        // 加载模型
        return createHandle(modelPaths);
    }

    /**
     * 创建内核所需的handle，由子类实现
     *
     * @param modelPaths 各模型的预置地址
     * @return 创建结果
     */
    protected abstract int createWrapperHandle(String... modelPaths);


    /**
     * 设置检测的最大等待时间
     *
     * @param timeout 检测的最大等待时间
     */
    protected abstract void setDetectTimeout(int timeout);

    /**
     * 内核处理方法
     *
     * @param data            图像数据
     * @param format          像素格式
     * @param width           图像宽度
     * @param height          图像高度
     * @param stride          步长
     * @param orientation     图像方向，取值为旋转角度除以90
     * @param timestamp       时间戳，单位为秒
     * @param qualityConfig   图像质量检测位图
     * @return 检测结果
     */
    protected abstract DetectResult wrapperInput(byte[] data, int format, int width, int height, int stride, int orientation, double timestamp, int qualityConfig);

    /**
     * 获取后台线程中活体核心的输入
     */
    DetectResult getImagesAndFaces() {
        // 检查当前的状态
        if (getLibraryState() != 4) {
            // Results are read only in state 4, the state a successful stop sets; any other state
            // gives null.
            return null;
        }
        // Subclass reads the images and face positions gathered during the session.
        return wrapperGetImagesAndFaces();
    }

    /**
     * 获取到底层返回的数据
     *
     * @return 底层返回的数据，状态不符时为null
     */
    byte[] getResult() {
        // 检查当前的状态
        if (getLibraryState() != 4) {
            // As with getImagesAndFaces, state 4 is required, so callers must stop before reading
            // the result.
            return null;
        }
        return wrapperGetResult();
    }

    /**
     * 对代码中的status事件进行检测
     *
     * @param result 代码中的status事件
     * @return 返回是否能够继续给内核传数据
     */
    boolean faceInfoCallback(@NonNull DetectResult result) {
        // Distance needs a face rect, so frames with no face keep whatever faceDistance they had.
        if (result.faceCount > 0) {
            //检查人脸距离
            generateFaceDistance(result, mContainerRect);
        }
        // 检查人脸位置及状态
        generateFaceState(result, mContainerRect, mBoundInfo);
        // setState must have been called first, since mState is used without a null check; the
        // returned flag says whether frames may keep going to the core.
        return mState.checkQuality(result);
    }

    /**
     * 获取内核的获取的结果以及人脸的位置，由子类实现
     *
     * @return 结果以及人脸的位置
     */
    protected abstract DetectResult wrapperGetImagesAndFaces();

    /**
     * 获取内核得到的结果，由子类实现
     *
     * @return 内核得到的结果
     */
    protected abstract byte[] wrapperGetResult();

    /**
     * 释放内核，由子类实现
     */
    protected abstract void destroyWrapperHandle();

    /**
     * 初始化并开始检测，由子类实现
     *
     * @return 返回初始化结果，0代表正常
     */
    protected abstract int wrapperBegin(int config);

    /**
     * 结束检测，由子类实现
     *
     * @return 返回结束结果，0代表正常
     */
    protected abstract int wrapperEnd();

    /**
     * 检测当前状态是否可用，由子类实现
     *
     * @return 当前状态是否可用
     */
    protected abstract boolean wrapperStateValid(int state);

    /**
     * Called by generateFaceState only once the face is inside the container and the bound circle.
     */
    @NonNull
    protected abstract FaceOcclusion wrapperGetOcclusion(DetectResult result);

    /**
     * 获取当前活体检测明细
     *
     * @return 返回活体检测明细
     */
    protected abstract JSONObject buildExtraProperties();

    /**
     * Subclass supplies its version name.
     */
    protected abstract String getVersionName();

    /**
     * Tells Properties.build whether the JSON from buildExtraProperties is included.
     */
    protected abstract boolean isExtraProperties();

    /**
     * 启动活体检测
     *
     * @return 调用返回码
     */
    ResultCode prepare(int nType) {
        // Public entry point for starting a session; nType becomes the config passed to
        // wrapperBegin.
        return start(nType);
    }

    /**
     * 启动活体检测
     *
     * @return 调用返回码
     */
    private ResultCode start(int nType) {
        // Accepts states 2, 3 and 4, so a session can be started again after stop or while one is
        // already in state 3.
        if (getLibraryState() != 2
                && getLibraryState() != 4
                && getLibraryState() != 3) {
            return ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
        }
        // A return of 0 means the core began; any other code ends in state -1.
        int code = wrapperBegin(nType);
        if (code == 0) {
            // State 3 must be set before setStaticInfo below, whose guard drops info sent in any
            // other state.
            changeLibraryStatus(3);
            // The flag avoids registering the listener twice when start is called again without
            // stop.
            if (!mIsSensorListenerSet) {
                registerSensorListener();
            }
            Properties properties = Properties.getInstance();
            // Builds the device and product description from the application context and sends it
            // once per start.
            String data = properties.build(mApplicationContext, getSchemaVersion(), getProductName(),
                                            getProductVersion(), buildExtraProperties(), isExtraProperties());
            setStaticInfo(NativeStaticInfoKey.DATA_INFO.getKeyValue(), data);
        } else {
            // A failed begin puts the library in state -1, from which start is refused until
            // release brings it back to state 0.
            changeLibraryStatus(-1);
            return ResultCode.STID_E_CHECK_CONFIG_FAIL;
        }
        return ResultCode.OK;
    }

    /**
     * 获取当前网络类型
     *
     * @return 当前网络类型，没有上下文对象时为unknown
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    String getNetworkType() {
        // A null context here means no context was given to init.
        if (mApplicationContext == null) {
            return "unknown";
        }
        return NetworkUtil.getCurrentNetworkType(mApplicationContext);
    }

    /**
     * 停止活体检测
     *
     * @return 返回停止结果，true代表正常
     */
    protected boolean stop() {
        // Only a session in state 3 can be stopped; other states return false without touching the
        // core.
        if (getLibraryState() != 3) {
            return false;
        }
        // The end code is read before the listener is removed, but the listener is removed either
        // way.
        int code = wrapperEnd();
        unregisterSensorListener();
        // Success moves to state 4, which getResult and getImagesAndFaces require; a non-zero code
        // leaves state -1.
        if (code == 0) {
            // 结束成功，修改状态
            changeLibraryStatus(4);
            return true;
        }
        changeLibraryStatus(-1);
        return false;
    }

    /**
     * 释放资源
     */
    void release() {
        // Nothing is done unless a handle exists.
        if (null == mHandle) {
            return;
        }
        // Reset so the next session records a fresh first-frame time in inputData.
        mFirstFrameTime = -1;
        // States 2, 3, 4 and -1 release the handle; stop only acts in state 3, so other states go
        // straight to destroying the handle.
        if (getLibraryState() == 2
                || getLibraryState() == 3
                || getLibraryState() == 4
                || getLibraryState() == -1) {
            // 停止内核，并修改状态
            stop();
            // The handle is destroyed after the core is stopped, then the state returns to 0.
            destroyWrapperHandle();
            mHandle = null;
            changeLibraryStatus(0);
        }
    }

    /**
     * 取消检测方法，由子类实现
     */
    protected abstract void cancel();

    /**
     * 输入和输出
     *
     * @param image             图像数据
     * @param format            像素格式
     * @param imageSize         图像尺寸
     * @param containerRect     预览容器的rect
     * @param isMirror          是否镜像
     * @param screenOrientation 图像旋转角度
     * @param boundInfo         人脸位置的边界信息
     */
    void inputData(byte[] image, PixelFormat format, Size imageSize, Rect containerRect, boolean isMirror,
                   int screenOrientation, BoundInfo boundInfo) {
        // 检查数据有效性
        if (mHandle == null) {
            // Frames arriving before a handle exists are dropped.
            return;
        }
        // Frames with no data, no size or no container rect are dropped silently. A negative
        // orientation is dropped too.
        if (image == null || image.length <= 0 || imageSize == null || containerRect == null) {
            // A zero-length array counts as no data.
            return;
        }
        // Orientation is a rotation angle in degrees; negative values are not accepted.
        if (screenOrientation < 0) {
            return;
        }
        // 数据有效性检测
        if (!wrapperStateValid(getLibraryState())) {
            // The subclass decides which library states accept frames.
            return;
        }
        // Stored so faceInfoCallback can check the face against the latest preview container and
        // bound circle.
        this.mContainerRect = containerRect;
        this.mBoundInfo = boundInfo;
        // 由于Camera可能输入流开始调用的速度足够快，所有此处需要保证初始时间赋值不为空
        if (mStartTime < 0) {
            // Both times are set only once per session using elapsed time since boot, so they are
            // not affected by wall-clock changes.
            mStartTime = SystemClock.elapsedRealtime();
        }
        // 确保相应的状态延续
        if (mFirstFrameTime < 0) {
            mFirstFrameTime = SystemClock.elapsedRealtime();
        }
        // 获取图片数据，并且生成其他的参数
        int orientation = screenOrientation / 90;
        // Sensor data is attached only when listeners were registered in start.
        if (mIsSensorListenerSet) {
            // Taking the listener's lock keeps a sensor event from changing mSensorType and
            // mSequentialInfo between reading one and the other, so the pair sent comes from one
            // event.
            synchronized (mSensorListener) {
                mIsAddInfo = true;
                addSequentialInfo(mSensorType, mSequentialInfo);
                mIsAddInfo = false;
            }
        }

        // Orientation is degrees divided by 90 with integer division: 270 gives 3 and 45 gives 0.
        // Stride is width times the format's stride, e.g. 640 × 1 = 640. The timestamp is
        // wall-clock seconds as a double.
        DetectResult result = wrapperInput(image, format.getCode(), imageSize.getWidth(), imageSize.getHeight(),
                                            imageSize.getWidth() * format.getStride(), orientation, System.currentTimeMillis() / 1000.0d,
                                            getQualityDetectConfig());
        //判断状态
        mState.checkResult(result);
    }

    /**
     * 生成faceDistance
     *
     * @param result 检测到的结果
     * @param container 预览容器的rect
     */
    protected void generateFaceDistance(DetectResult result, Rect container) {
        // The face size is compared with the container's shorter side: face width against a
        // portrait container's width, face height otherwise.
        int width = container.right - container.left;
        int height = container.bottom - container.top;
        int standard, detected;
        float itemRate = 0.0f;
        // Example: a 1080×1920 container with a 540 px wide face gives 540 / 1080 = 0.5, between
        // 0.4 and 0.8, so faceDistance is 0. A 300 px face gives about 0.28 and faceDistance 1.
        if (width < height) {
            if (result.detectFaceRect != null) {
                standard = width;
                detected = result.detectFaceRect.right - result.detectFaceRect.left;
                itemRate = (float) detected / standard;
            }
        } else if (result.detectFaceRect != null) {
            standard = height;
            detected = result.detectFaceRect.bottom - result.detectFaceRect.top;
            itemRate = (float) detected / standard;
        }

        // With no face rect the rate stays 0, which reads as too far whenever the far rate is
        // above 0. A rate of 0 turns off its own check.
        if (mRateFaceFar > 0 && itemRate < mRateFaceFar) {
            result.faceDistance = 1;
        } else if (mRateFaceClose > 0 && itemRate > mRateFaceClose) {
            result.faceDistance = -1;
        } else {
            result.faceDistance = 0;
        }
    }

    /**
     * 生成faceState
     *
     * @param result     检测到的状态
     * @param container  屏幕预览rect
     * @param info       手动创建的boundinfo
     */
    protected void generateFaceState(DetectResult result, Rect container, BoundInfo info) {
        // Checks run in order and the first failure sets the state: 1 for no face, -1 for no
        // container, 2 for a face outside the container or outside the bound circle.
        if (result.faceCount <= 0) {
            result.faceState = 1;
            return;
        }
        // faceInfoCallback passes mContainerRect, which stays null until inputData has accepted a
        // frame.
        if (container == null) {
            result.faceState = -1;
            return;
        }
        // Copies the detected rect so later steps work on their own Rect.
        Rect faceRect = new Rect(result.detectFaceRect);
        if (!container.contains(faceRect)) {
            result.faceState = 2;
            return;
        }
        // Without bound info only the container check applies.
        if (info != null) {
            // Euclidean distance from the face center to the circle center. Example: face center
            // (500, 900), circle (540, 960): √(40² + 60²) ≈ 72.1, which passes a radius of 100.
            double dis = Math.sqrt(Math.pow(faceRect.centerX() - info.getX(), 2) + Math.pow(faceRect.centerY() - info.getY(), 2));
            if (dis > info.getRadius()) {
                result.faceState = 2;
                return;
            }
        }
        // Occlusion is filled in only for a face that passed every position check.
        result.faceState = 0;
        result.faceOcclusion = wrapperGetOcclusion(result);
    }

    /**
     * 设置是否需要遮挡检测
     *
     * @param needOcclusion 是否开启遮挡检测
     */
    protected void setOcclusionEnable(boolean needOcclusion) {
        // Only the flag is stored here; how it is used is left to the subclass.
        mOcclusionEnable = needOcclusion;
    }

    /**
     * 设置是否需要模糊检测
     *
     * @param needBlur       是否开启模糊检测
     * @param blurThreshold 模糊阈值
     */
    protected abstract void setBlurryEnable(boolean needBlur, float blurThreshold);

    /**
     * 设置需不需要内部检测光照
     *
     * @param needIllum          需不需要进行光照检测
     * @param darkThreshold   低光照阈值
     * @param brightThreshold 高光照阈值
     */
    protected abstract void setIlluminationEnable(boolean needIllum, float darkThreshold, float brightThreshold);

    /**
     * 设置睁眼闭眼的阈值
     *
     * @param openEyeLevel 睁眼闭眼的阈值
     */
    protected abstract void setEyeOpenThreshold(float openEyeLevel);

    /**
     * 检测时是否需要遮挡眉毛
     *
     * @param needBrowOcclusion true：需要遮挡 false：不需要
     */
    protected void setBrowOcclusion(boolean needBrowOcclusion) {
        // Only the flag is stored; unlike most settings here it has no native setter.
        mNeedBrowOcclusion = needBrowOcclusion;
    }

    /**
     * 获得人脸过近的比例
     *
     * @return 返回[0,1]的比例
     */
    protected float getFaceCloseRate() {
        // Defaults to 0.8; 0 means the too-close check is off.
        return mRateFaceClose;
    }

    /**
     * 设置人脸远近检查的参数
     *
     * @param farRate   人脸太远的比例，取值[0,1]
     * @param closeRate 人脸太近的比例，取值[0,1]，为0时不检查
     * @return 是否设置成功
     */
    protected boolean setFaceDistanceRate(float farRate, float closeRate) {
        // Both rates must lie in [0, 1], and far must be below close unless close is 0. Example:
        // (0.3, 0.9) and (0.5, 0) pass, (0.5, 0.5) fails. A failed call leaves both rates as they
        // were.
        if (farRate < 0 || closeRate < 0 || farRate > 1 || closeRate > 1 || (closeRate != 0 && Float.compare(farRate, closeRate) >= 0)) {
            return false;
        }
        mRateFaceFar = farRate;
        mRateFaceClose = closeRate;
        return true;
    }

    /**
     * 获得人脸太远的比例
     *
     * @return 返回[0,1]的比例
     */
    protected float getFaceFarRate() {
        return mRateFaceFar;
    }

    /**
     * 设置 quality状态维护的类
     *
     * @param state 设置的状态维护对象
     */
    void setState(LivenessState state) {
        mState = state;
    }

    /**
     * 根据是否开启质量检测，获取质量检测使用的位图
     * 该函数需要注意，在进行质量检测之前，首先理清楚内核所需要的质量开关 以及能否得到结果
     *
     * @return QUALITY_CONFIG 返回需要打开的模块
     */
    protected int getQualityDetectConfig() {
        // Starts from the no-quality mask and adds the full quality set only when a quality model
        // is loaded, internal quality is on and blur or illumination checking is enabled.
        int mask = QualityDetectConfig.NONE_QUALITY_DETECT;
        // Example: with blur off but illumination on, the full set is still requested; with both
        // off, or in no-quality-model mode, only NONE_QUALITY_DETECT is sent.
        if (!mNoneQualityModel && mInternalQualityEnable && (mBlurryEnable || mIlluminationEnable)) {
            mask += QualityDetectConfig.ALL_QUALITY_DETECT;
        }
        return mask;
    }

}
