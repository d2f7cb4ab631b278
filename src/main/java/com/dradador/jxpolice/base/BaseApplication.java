/*
 * Process-wide setup that runs when the application starts. onCreate first stores the instance for
 * static access. It then initialises xUtils, iFlytek speech, Fragmentation, the Tencent X5 web
 * core, AuthSDK and OkHttpUtils in turn. Other code reaches these libraries through their own
 * singletons, so it relies on this method having run.
 */
package com.dradador.jxpolice.base;

import android.app.Application;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;
import com.dradador.jxpolice.R;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.http.okhttp.OkHttpUtils;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class BaseApplication extends Application {
    /**
     * Null until onCreate runs; getInstance returns whatever value is stored.
     */
    private static BaseApplication instance;

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // ==========================
        // Xutils3.0的应用初始化
        // ==========================
        x.Ext.init(this);

        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");

        Fragmentation.builder()
                // 显示悬浮球 ; 其他Mode:SHAKE: 摇一摇唤出   NONE：隐藏
                .stackViewMode(2)
                // 关于Fragment栈日志调试的输出
                .debug(false)
                // 全局异常捕获-调试使用，不建议release模式下打开
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // 在此处理你的全局异常捕获
                    }
                })
                .install();

        // X5 loads asynchronously, and this callback only logs whether the X5 core was used
        // instead of the system WebView. AuthSDK below reads its URL from a system property,
        // falling back to a string resource.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }
        };

        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
        //AuthSDK初始化
        AuthSDKApi.getInstance().init(this, System.getProperty("jxpolice.authsdk.url", getString(R.string.auth_sdk_url)), "YOUR_AUTH_APP_ID", R.class.getPackage().getName());

        // 使用系统默认的证书校验
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // One default OkHttpClient, using the system's certificate checks, is shared by all
        // OkHttpUtils requests.
        OkHttpUtils.initClient(okHttpClient);
    }
}
