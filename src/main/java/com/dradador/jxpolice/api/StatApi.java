package com.dradador.jxpolice.api;

import com.dradador.jxpolice.bean.NewsResultBean;
import com.dradador.jxpolice.bean.ResponseData;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface StatApi {
    /**
     * Same path as NewsApi.getNews, differing only in the mod query value.
     */
    @GET("e/extend/api.php?mod=phone")
    Flowable<List<NewsResultBean>> getNews();

    /**
     * 统计总点击
     * modules ： "统计模块名" 不能为空
     * terminalType :"终端类型" 不能为空
     * devId : "设备号",
     * provider ： "运营商"
     * userName : "用户"  用户名
     * appVersion ： "应用版本" 用户当前应用的版本号 不能为空
     * little : 0 0标识点击为主点击 1标识点击为轻应用点击
     *
     * @param body
     * @return
     */
    @POST("apis/stat/")
    Flowable<ResponseData<Object>> getStat(@Body RequestBody body);
}
