/*
 * Plain holder for one frame's detection output, with package-private fields and no accessors. It
 * is read and written only inside this package. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;
import android.support.annotation.Keep;

import java.util.List;

/**
 * 内核对一帧的检测结果；人脸距离、位置和遮挡由 Java 层补充
 */
@Keep
public final class DetectResult {
    int faceCount;
    Rect detectFaceRect;
    float browScore;
    float eyeScore;
    float noseScore;
    float mouthScore;
    float blurryScore;
    float lightScore;
    /**
     * 1 通过，2 攻击，其他继续检测
     */
    int livenessStatus;
    int faceDistance;
    int faceState;
    FaceOcclusion faceOcclusion;
    byte[] protobuf;
    List<byte[]> images;
    List<Rect> faceRects;
}
