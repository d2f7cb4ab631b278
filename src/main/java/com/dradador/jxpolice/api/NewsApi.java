/*
 * Declares one Retrofit GET that returns a bare list of NewsResultBean, with no ResponseData
 * wrapper.
 */
package com.dradador.jxpolice.api;

import com.dradador.jxpolice.bean.NewsResultBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;

public interface NewsApi {
    @GET("e/extend/api.php?mod=img")
    Flowable<List<NewsResultBean>> getNews();
}
