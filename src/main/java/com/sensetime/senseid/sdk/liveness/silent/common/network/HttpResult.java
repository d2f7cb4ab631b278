package com.sensetime.senseid.sdk.liveness.silent.common.network;

/**
 * 网络请求的结果（云端版本使用）
 */
public class HttpResult {
}
