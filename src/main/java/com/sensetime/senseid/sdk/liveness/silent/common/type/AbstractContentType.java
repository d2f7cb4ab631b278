package com.sensetime.senseid.sdk.liveness.silent.common.type;

/**
 * 网络请求内容的类型（云端版本使用）
 */
public abstract class AbstractContentType {
}
