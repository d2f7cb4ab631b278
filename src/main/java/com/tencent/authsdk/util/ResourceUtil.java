package com.tencent.authsdk.util;

import android.content.Context;

import com.tencent.authsdk.config.SdkConfig;

import java.lang.reflect.Field;

/**
 * Looks the SDK's resources up by name in the app's R (the package given to AuthSDKApi.init).
 * Styleables are no resources, so they are read from R$styleable by reflection.
 */
public class ResourceUtil {

    /** The id of a resource, or for type "styleable" the index of an attribute (0 if none). */
    public static int getResId(Context context, String type, String name) {
        if ("styleable".equals(type)) {
            Object value = styleable(context, name);
            return value instanceof Integer ? (Integer) value : 0;
        }
        return context.getResources().getIdentifier(name, type, packageOf(context));
    }

    /** The attribute array of a declare-styleable. */
    public static int[] getStyleable(Context context, String type, String name) {
        Object value = styleable(context, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    private static Object styleable(Context context, String name) {
        try {
            Field field = Class.forName(packageOf(context) + ".R$styleable").getField(name);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String packageOf(Context context) {
        String pkg = SdkConfig.getResPackage();
        return pkg != null ? pkg : context.getPackageName();
    }
}
