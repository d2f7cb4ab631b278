package com.sensetime.senseid.sdk.liveness.silent.common.network;

/**
 * 网络请求工具的父类（云端版本使用）
 */
public abstract class AbstractHttpUtils {
}
