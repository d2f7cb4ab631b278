package com.dradador.jxpolice.util;

import android.content.Context;

/**
 * 当前进程的Application, 供没有Context参数的静态工具类(SharePrefManager、ApiManage)使用
 */
public class AppContext {

    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
