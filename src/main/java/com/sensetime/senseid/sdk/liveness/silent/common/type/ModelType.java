/*
 * Immutable description of one model file: its path, the ResultCode to report when it is missing,
 * and whether it is optional. The two-argument constructor makes a required model. createHandle
 * skips an optional model whose path is empty.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

/**
 * 模型文件路径，及其缺失时的返回码；可选模型的路径可为空
 */
public final class ModelType {

    private final String mPath;
    private final ResultCode mNotFoundCode;
    private final boolean mOptional;

    public ModelType(String path, ResultCode notFoundCode) {
        this(path, notFoundCode, false);
    }

    public ModelType(String path, ResultCode notFoundCode, boolean optional) {
        mPath = path;
        mNotFoundCode = notFoundCode;
        mOptional = optional;
    }

    public String getPath() {
        return mPath;
    }

    public ResultCode getNotFoundCode() {
        return mNotFoundCode;
    }

    public boolean isOptional() {
        return mOptional;
    }
}
