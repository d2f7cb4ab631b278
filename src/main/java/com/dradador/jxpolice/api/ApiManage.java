package com.dradador.jxpolice.api;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网关接口: 地址取字符串资源api_base_url, 系统属性jxpolice.api.url可覆盖
 */
public class ApiManage {
    private static ApiManage instance;
    private final String baseUrl;
    private final MainApi mainApi;

    private ApiManage(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mainApi = retrofit.create(MainApi.class);
    }

    public static synchronized ApiManage getInstance() {
        String url = System.getProperty("jxpolice.api.url", BaseApplication.getInstance().getString(R.string.api_base_url));
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new ApiManage(url);
        }
        return instance;
    }

    public MainApi getMainApi() {
        return mainApi;
    }
}
