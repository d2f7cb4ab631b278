package com.dradador.jxpolice.util;

import android.text.TextUtils;

import com.dradador.jxpolice.bean.ResponseData;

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
}
