/*
 * Declares one Retrofit GET whose response is a ResponseData wrapping a list of ProvinceBean,
 * delivered through an RxJava Flowable.
 */
package com.dradador.jxpolice.api;

import com.lljjcoder.bean.ProvinceBean;
import com.dradador.jxpolice.bean.ResponseData;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;

public interface CityApi {
    @GET("apis/base/region?tdsourcetag=s_pcqq_aiomsg")//全国三级分类查询接口
    Flowable<ResponseData<List<ProvinceBean>>> getCity();
}
