/*
 * Input pixel formats, each holding the native format code and the stride factor exactly as given.
 * NV21 is the only constant.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

/**
 * 输入图像的像素格式：内核的格式码，及每像素的字节数（用于步长）
 */
public enum PixelFormat {
    NV21(3, 1);

    private final int mCode;
    private final int mStride;

    PixelFormat(int code, int stride) {
        mCode = code;
        mStride = stride;
    }

    public int getCode() {
        return mCode;
    }

    public int getStride() {
        return mStride;
    }
}
