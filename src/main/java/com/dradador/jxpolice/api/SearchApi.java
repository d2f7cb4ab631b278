/*
 * Declares one Retrofit search GET whose response is typed as a plain String, so the caller parses
 * it; the two int paging values become query parameters.
 */
package com.dradador.jxpolice.api;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {
    /**
     * 搜索接口
     */
    @GET("apis/querys")
    Flowable<String> getSearchs(@Query("type") String type,
                                @Query("kw") String kw,
                                @Query("ps") int ps,
                                @Query("pi") int pi
    );
}
