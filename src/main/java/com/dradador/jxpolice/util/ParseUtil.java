/*
 * Helpers for the API layer: turning a failed ResponseData into a user-facing message, building
 * JSON request bodies from key/value pairs, and decoding base64 captcha images into bitmaps.
 */
package com.dradador.jxpolice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.dradador.jxpolice.bean.ResponseData;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ParseUtil {

    /**
     * 接口返回失败时提示给用户的文字: 服务端的msg, 没有时带上code
     */
    public static String parseCode(ResponseData<?> response) {
        if (!TextUtils.isEmpty(response.getMsg())) {
            return response.getMsg();
        }
        return "请求失败(" + response.getCode() + ")";
    }

    /**
     * 接口的JSON请求体: 依次传入键和值
     */
    public static RequestBody jsonBody(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException; a
        // repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
    }

    /**
     * 图形验证码: 接口返回的base64图片(可带data:前缀)
     */
    public static Bitmap parseCaptcha(String data) {
        // Without a comma indexOf gives -1 and substring(0) keeps the whole string; with a data:
        // prefix only the part after the first comma is decoded.
        byte[] png = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
