/*
 * Holds four occlusion statuses, one each for brow, eye, nose and mouth. They are set once through
 * the package-private constructor, for example by wrapperGetOcclusion, and are exposed only
 * through getters. isOcclusion sums up the four statuses as one flag, which the silent quality
 * check uses to fail a frame.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sensetime.senseid.sdk.liveness.silent.type.OcclusionStatus;

/**
 * 人脸遮挡信息
 */
@Keep
public final class FaceOcclusion {

    /**
     * 眼睛遮挡状态 {@link OcclusionStatus}
     */
    private int eyeOcclusionStatus;

    /**
     * 眉毛遮挡状态 {@link OcclusionStatus}
     */
    private int browOcclusionStatus;

    /**
     * 鼻子遮挡状态 {@link OcclusionStatus}
     */
    private int noseOcclusionStatus;

    /**
     * 嘴巴遮挡状态 {@link OcclusionStatus}
     */
    private int mouthOcclusionStatus;

    FaceOcclusion(@OcclusionStatus int browStatus,
                  @OcclusionStatus int eyeStatus,
                  @OcclusionStatus int noseStatus,
                  @OcclusionStatus int mouthStatus) {
        this.browOcclusionStatus = browStatus;
        this.eyeOcclusionStatus = eyeStatus;
        this.noseOcclusionStatus = noseStatus;
        this.mouthOcclusionStatus = mouthStatus;
    }

    public final int getBrowOcclusionStatus() {
        return browOcclusionStatus;
    }


    public final int getEyeOcclusionStatus() {
        return eyeOcclusionStatus;
    }


    public final int getMouthOcclusionStatus() {
        return mouthOcclusionStatus;
    }

    public final int getNoseOcclusionStatus() {
        return noseOcclusionStatus;
    }


    /**
     * 是否人脸遮挡
     *
     * @return true 表示遮挡
     */
    public final boolean isOcclusion() {
        // ORs the four statuses and tests whether the result exceeds 1. For statuses in 0 to 2,
        // this is true exactly when some part is 2. For example, 1|1|2|0 = 3 gives true, while
        // 1|1|1|0 = 1 and all zeros give false.
        return (browOcclusionStatus | eyeOcclusionStatus | noseOcclusionStatus | mouthOcclusionStatus) > 1;
    }


    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FaceOcclusion").append('[');
        sb.append("browStatus").append(':').append(browOcclusionStatus);
        sb.append(", eyeStatus").append(':').append(eyeOcclusionStatus);
        sb.append(", noseStatus").append(':').append(noseOcclusionStatus);
        sb.append(", mouthStatus").append(':').append(mouthOcclusionStatus);
        sb.append(']');
        return sb.toString();
    }
}
