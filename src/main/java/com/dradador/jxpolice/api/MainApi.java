/*
 * Declares the Retrofit endpoints for captchas, SMS codes, login, registration, user and card
 * info, face authentication, feedback, update checks and location reporting. Each method returns
 * an RxJava Flowable, and with Retrofit's RxJava adapter the request is only sent when something
 * subscribes. Paths are relative to the Retrofit base URL. Every method except authByFace expects
 * the body wrapped in ResponseData. Callers build any RequestBody themselves, so its content type
 * and format are set outside this interface.
 */
package com.dradador.jxpolice.api;

import com.dradador.jxpolice.bean.AuthBean;
import com.dradador.jxpolice.bean.AuthenticationBean;
import com.dradador.jxpolice.bean.FeedbackBean;
import com.dradador.jxpolice.bean.NewsTitleBean;
import com.dradador.jxpolice.bean.RegisterBean;
import com.dradador.jxpolice.bean.ResponseData;
import com.dradador.jxpolice.bean.TokenUserBean;
import com.dradador.jxpolice.bean.UpdateBean;
import com.dradador.jxpolice.bean.UserBean;
import com.dradador.jxpolice.ui.home.bean.MessageInfo;
import com.dradador.jxpolice.ui.home.bean.NewsBean;
import com.dradador.jxpolice.ui.home.bean.QrCodeBean;
import com.dradador.jxpolice.ui.person.bean.CheckNameResultBean;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainApi {

    /**
     * Every query parameter is fixed in the path, so the method takes no arguments and always
     * sends the same request.
     */
    @GET("news/gsgg?pi=1&ps=1&sd=desc&sb=public_time&q_deleted_s_eq=N")
    Flowable<ResponseData<NewsTitleBean>> getNewsTitle();

    @GET("message/body/info")
    Flowable<ResponseData< List<MessageInfo>>> getMessageInfo(@Query("userGuid") String userGuid);

    /**
     * All three values are passed as strings, and Retrofit leaves out a query parameter whose
     * value is null.
     */
    @GET("member/gayw/getNews")
    Flowable<ResponseData<List<NewsBean>>> getNews(@Query("mod")String mod,@Query("classid")String classid,@Query("page")String page);

    /**
     * Retrofit URL-encodes the path value and throws IllegalArgumentException if it is null, so a
     * random number must always be supplied.
     */
    @POST("base/captcha/{randomNumber}")
    Flowable<ResponseData<String>> getVerCode(@Path("randomNumber") String randomNumber);


    //认证app获取token
    @GET("member/sr/tokenmySign")
    Flowable<ResponseData<String>> getSignature(@Query("appid") String appid, @Query("secret_key") String secret_key);


    //toKenMyInfo  获取用户认证信息
    @POST("member/sr/tokenmyinfo")
    Flowable<ResponseData<AuthenticationBean>> getUserInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    //获取人脸识别sdk token
    @GET("member/getAppToken")
    Flowable<ResponseData<String>> getSrSdkToken(@HeaderMap Map<String,String> headers);

    //区域认证接口
    @POST("srrzapi/backend/face")
    @FormUrlEncoded
    Flowable<ResponseData<AuthBean.DataBean>> cardAuthFace(@FieldMap Map<String,Object> params);

    /**
     * 应用认证
     * @param headers
     * @param params
     * @return
     */
    @POST("srrzapi/backend/face")
    @FormUrlEncoded
    Flowable<ResponseData<AuthBean.DataBean>> cardAuthFace(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);

    /**
     * This is the only PUT in the interface, and the caller chooses the body's media type.
     */
    @PUT("member/forget")
    Flowable<ResponseData<String>> forget(@Body RequestBody body);

    @POST("member/vercode/{randomNumber}")
    Flowable<ResponseData<String>> getForVerCode(@Path("randomNumber") String randomNumber);


    /**
     * Both values become path segments, so the captcha code the user types is URL-encoded into the
     * path and never sent as a form field.
     */
    @POST("base/captcha/verify/{randomNumber}/{imgcode}")
    Flowable<ResponseData<String>> checkImgCode(@Path("randomNumber") String randomNumber,@Path("imgcode") String imgcode);


    /**
     * The four SMS-sending methods share one signature and differ only in their path, so the wrong
     * method would just call a different endpoint without any compile error.
     */
    @POST("member/user/sendsms")
    Flowable<ResponseData<String>> forgetSendsms(@Body RequestBody body);

    @POST("member/pub/sendSms")
    Flowable<ResponseData<String>> checkSendsms(@Body RequestBody body);

    @POST("member/reg/sendsms")
    Flowable<ResponseData<String>> regSendsmsRegister(@Body RequestBody body);

    @POST("member/user/sendsmswx")
    Flowable<ResponseData<String>> userSendsms(@Body RequestBody body);

    @POST("member/login")
    Flowable<ResponseData<UserBean>> login(@Body RequestBody body);

    /**
     * 获取用户头像
     * @param headers
     * @return
     */
    @GET("member/portrait/{guid}/att")
    Flowable<ResponseData<String>> getUserIcon(@HeaderMap Map<String, String> headers, @Path("guid") String guid);

    /**
     * gakv获取用户信息
     * @param userGuid
     * @return
     */
    @GET("member/{userGuid}")
    Flowable<ResponseData<UserBean>> refreshUserInfo(@Path("userGuid") String userGuid);

    /**
     * Returns the same UserBean wrapper as login, so callers can handle both results the same way.
     */
    @POST("member/qq/AuthorizeLanding")
    Flowable<ResponseData<UserBean>> authorLogin(@Body RequestBody body);

    @GET("custom/ecard/qrCode/idCard/{guid}")
    Flowable<ResponseData<QrCodeBean>> getQrCode(@Path("guid") String guid);



    /**
     * The data is typed as Object, so the caller has to inspect or convert it for each card type.
     */
    @GET("custom/ecard/queryById/{cardType}/{userGuId}")
    Flowable<ResponseData<Object>> getCardInfo(@HeaderMap Map<String, String> headers, @Path("cardType") String cardType, @Path("userGuId") String userGuId);

    /**
     * 联网更新接口
     * @return
     */
    @GET("matters/appversion")
    Flowable<ResponseData<UpdateBean>> update();

    @POST("apphub/suggest")
    Flowable<ResponseData<FeedbackBean>> appSuggest(@Body RequestBody body);

    /**
     * 身份证识别人脸认证
     * @param body
     * @return
     */
    @POST("gab/confirm-pic")
    Flowable<CheckNameResultBean> authByFace(@Body RequestBody body);

    @POST("member/log/sendsms")
    Flowable<ResponseData<String>> loginSms(@Body RequestBody body);

    @POST("member/login/sms")
    Flowable<ResponseData<String>> loginSmsToken(@Body RequestBody body);

    @GET("custom/srrz/token")
    Flowable<ResponseData<String>> getToken();

    /**
     * The trailing slash is part of the relative path and is sent as written.
     */
    @POST("member/")
    Flowable<ResponseData<RegisterBean>> register(@Body RequestBody body);

    /**
     * The user id goes in the path and the new details go in the body, so both are needed.
     */
    @POST("member/changeacountid/{userGuid}")
    Flowable<ResponseData<String>> changeMobile(@Body RequestBody body,@Path("userGuid") String userGuid);

    /**
     * The header parameter is declared as HashMap rather than Map, so callers must pass that
     * concrete type.
     */
    @GET("member/user-info")
    Flowable<ResponseData<TokenUserBean>> smsTokenLogin(@HeaderMap HashMap<String,String> map, @Query("token") String token);

    @POST("member/userLocation")
    Flowable<ResponseData<String>>  userLocation(@Body RequestBody body);
}
