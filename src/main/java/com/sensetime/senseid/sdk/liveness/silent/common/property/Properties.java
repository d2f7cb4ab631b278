/*
 * Singleton that builds the static-info JSON text sent with detection. It contains the schema,
 * product name and version, app package, OS release and device maker and model. The extra object
 * is added only when extraProperties is true and extra is non-null.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.property;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随检测一起交给内核的静态信息（产品、版本、设备），JSON 文本
 */
public final class Properties {

    private static final Properties INSTANCE = new Properties();

    private Properties() {
    }

    public static Properties getInstance() {
        return INSTANCE;
    }

    /**
     * @param extra           产品的明细
     * @param extraProperties 是否带上明细
     */
    public String build(Context context, String schemaVersion, String productName, String productVersion,
                        JSONObject extra, boolean extraProperties) {
        JSONObject json = new JSONObject();
        try {
            json.put("schema_version", schemaVersion);
            json.put("product_name", productName);
            json.put("product_version", productVersion);
            // With a null context the value is null, and JSONObject.put then leaves app_id out of
            // the output.
            json.put("app_id", context == null ? null : context.getPackageName());
            json.put("os", "Android " + Build.VERSION.RELEASE);
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            if (extraProperties && extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            // If a put fails, the fields added before it are still returned.
            e.printStackTrace();
        }
        // Always returns a JSON string, never null, even if some fields were skipped.
        return json.toString();
    }
}
