/*
 * Base for the native library wrapper, run as a state machine read through getLibraryState.
 * checkLicense moves state 0 to 1, and createHandle moves state 1 to 2. Each step refuses to run
 * in any other state and advances only when the native call returns OK. Subclasses supply the
 * native calls, the version strings and the network hooks. Native error codes are folded into
 * ResultCode values by convert.
 */
package com.sensetime.senseid.sdk.liveness.silent.common;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractHttpUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 内核 Library 的父类：许可证检查（状态 1）和加载模型、创建 handle（状态 2），并把内核返回码转为 ResultCode。
 */
public abstract class AbstractFinanceLibrary {

    protected abstract int createWrapperHandle(String... modelPaths);

    protected abstract void changeLibraryStatus(int status);

    protected abstract int getLibraryState();

    protected abstract String getLibraryVersion();

    protected abstract String getProductName();

    protected abstract String getProductVersion();

    protected abstract String getSchemaVersion();

    protected abstract int initLicense(String license, String keyName);

    protected abstract void notifyNetworkBegin();

    protected abstract AbstractHttpUtils getHttpUtils();

    protected abstract void onNetworkFinished(HttpResult result, AbstractContentType type);

    protected abstract void releaseReferences();

    /**
     * 读取许可证文件，交给内核检查
     *
     * @param inName      许可证名称；licensePath 为空时即文件的完整路径
     * @param licensePath 许可证所在目录，可为空
     */
    protected ResultCode checkLicense(String inName, String licensePath) {
        // Only valid in state 0; calling it again after a successful check returns the wrong-state
        // code.
        if (getLibraryState() != 0) {
            return ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
        }
        if (TextUtils.isEmpty(inName)) {
            return ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        }
        // A null licensePath makes File treat inName alone as the path.
        File file = new File(licensePath, inName);
        String license = readText(file);
        // A missing, unreadable or empty file is reported as not found.
        if (TextUtils.isEmpty(license)) {
            return ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        }
        // Only the last path component is passed as the key name, for example "lic/app.lic" gives
        // "app.lic".
        int code = initLicense(license, file.getName());
        if (code != JniResultCode.OK) {
            return convert(code);
        }
        changeLibraryStatus(1);
        return ResultCode.OK;
    }

    /**
     * 检查各模型文件（可选模型路径为空时跳过），再由子类创建 handle
     */
    protected ResultCode createHandle(ModelType... models) {
        if (getLibraryState() != 1) {
            return ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
        }
        String[] paths = new String[models.length];
        for (int i = 0; i < models.length; i++) {
            String path = models[i].getPath();
            // An optional model with an empty path is skipped and its empty path is still passed
            // on. Any other model fails if its path is empty or is not a regular file. The first
            // failing model's own not-found code is returned.
            if (!(models[i].isOptional() && TextUtils.isEmpty(path))
                    && (TextUtils.isEmpty(path) || !new File(path).isFile())) {
                return models[i].getNotFoundCode();
            }
            paths[i] = path;
        }
        // Paths reach the subclass in the same order as the models were given.
        int code = createWrapperHandle(paths);
        if (code != JniResultCode.OK) {
            return convert(code);
        }
        changeLibraryStatus(2);
        return ResultCode.OK;
    }

    /**
     * Groups native codes into licence, argument, model and state errors; any unlisted code
     * becomes STID_E_HANDLE.
     */
    private static ResultCode convert(int code) {
        switch (code) {
            case JniResultCode.INVALID_AUTH:
            case JniResultCode.UUID_MISMATCH:
            case JniResultCode.INVALID_APP_ID:
            case JniResultCode.PRODUCT_LICENSE_LOADED:
                return ResultCode.STID_E_LICENSE_INVALID;
            case JniResultCode.AUTH_EXPIRE:
                return ResultCode.STID_E_LICENSE_EXPIRE;
            case JniResultCode.INVALID_ARG:
                return ResultCode.STID_E_INVALID_ARGUMENTS;
            case JniResultCode.FILE_NOT_FOUND:
            case JniResultCode.INVALID_FILE_FORMAT:
            case JniResultCode.VERSION_MISMATCH:
            case JniResultCode.MODEL_UNZIP_FAILED:
            case JniResultCode.SUBMODULE_NOT_FOUND:
                return ResultCode.STID_E_MODEL_INVALID;
            case JniResultCode.MODEL_FILE_EXPIRE:
                return ResultCode.STID_E_MODEL_EXPIRE;
            case JniResultCode.ILLEGAL_CALL:
            case JniResultCode.NOT_BEGIN:
            case JniResultCode.NOT_END:
                return ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
            default:
                return ResultCode.STID_E_HANDLE;
        }
    }

    /**
     * Returns null if the path is not a regular file or an IOException occurs; otherwise returns
     * the whole content decoded as UTF-8.
     */
    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns −1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
