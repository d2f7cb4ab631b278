/*
 * Decides where the app goes when it starts. On first launch a non-cancelable privacy dialog is
 * shown, and agreeing calls next(), which is also called directly on later launches. When a user
 * is stored as logged in, next() may first require gesture verification, then doLogin() logs in
 * again through one of three routes (openid, SMS token or account and password) and opens
 * MainActivity with an "islogin" extra. Otherwise, after one second, it opens either the guide
 * screen or MainActivity. onActivityResult continues the gesture and login screens, and the
 * isLogin field carries the outcome into the delayed runnables.
 */
package com.dradador.jxpolice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.dradador.jxpolice.R;
import com.dradador.jxpolice.api.ApiManage;
import com.dradador.jxpolice.base.BaseSubscriber;
import com.dradador.jxpolice.bean.ResponseData;
import com.dradador.jxpolice.bean.TokenUserBean;
import com.dradador.jxpolice.bean.UserBean;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.dradador.jxpolice.ui.main.MainActivity;
import com.dradador.jxpolice.ui.profile.GestureLockSettingActivity;
import com.dradador.jxpolice.ui.profile.LoginActivity;
import com.dradador.jxpolice.util.LogUtil;
import com.dradador.jxpolice.util.ParseUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.MD5;

/**
 * Runs only as a launch router: every path ends by starting another activity, finishing itself, or
 * both.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Read by the delayed runnables and onActivityResult when building the MainActivity intent; it
     * stays false unless a success path sets it.
     */
    private boolean isLogin;
    private static final int PERMISSION_CODE= 1000;
    /**
     * Request codes used to match results in onActivityResult; the two must stay distinct because
     * both checks there run one after the other.
     */
    private static final int GESTURE_LOCK = 9797;
    private static final int LOGIN_REQUEST = 9798;
    /**
     * Created in onCreate and used by doLogin to turn the request maps into JSON bodies, so
     * doLogin must not run before onCreate.
     */
    private Gson gson;

    /**
     * Created only by startDialog; enterApp and startFinish cancel it, so they rely on startDialog
     * having run first.
     */
    private AlertDialog dialog;

    private MaterialDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the splash layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        gson = new Gson();

        // The same first-login flag is checked again inside next(), so agreeing to the dialog
        // still leads to the first-run guide.
        if (SharePrefManager.isFirstLogin()){
            // 首次启动先弹出隐私协议
            startDialog();
        }else {
            next();
        }
    }

    /**
     * Builds the privacy dialog from the fragment_ysxy layout. Its two buttons either close the
     * app or continue into next(), and the agreement text links to an in-app web page.
     */
    public void startDialog() {
        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, and its window is then given the custom layout, which
        // replaces the default alert content.
        dialog.show();
        // Back and outside taps cannot dismiss it, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        //设置内容
        if (window != null) {
            window.setContentView(R.layout.fragment_ysxy);
            // 设置布局位置
            window.setGravity(Gravity.CENTER);
            // 去掉Dialog默认的padding
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width; the transparent background set above removes the default framed
            // padding.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置背景色的透明度
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            //设置内容
            TextView tv1 = window.findViewById(R.id.tv_1);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvAgree = window.findViewById(R.id.tv_agree);
            // Declining closes the dialog and finishes the splash, so nothing else is started.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                      startFinish();
                }
            });
            // Agreeing continues into the normal launch routing.
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterApp();
                }
            });
            tv1.setText("感谢您选择赣警办APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私协议》内的所有条款，尤其是:\n" +
                    "1.在仅浏览时，我们会申请系统设备权限手机国际移动设备识别码，以及手机其他设备信息如设备ID、网络设备硬件地址、日志信息、应用安装列表，用于识别设备，进行信息推送和安全风控。\n" +
                    "2.我们会申请您设备的存储/访问权限，用于下载和缓存相关文件和您主动选择上传分享相册内图片视频等文件。 \n" +
                    "3.我们会申请位置权限，用于向您推荐距离您近的律师信息及相关内容，或帮助您在发布的信息中展示位置或丰富信息。\n" +
                    "4.我们会申请拍摄是图片或录制视频权限来用于您选择拍摄想上传的内容文件。\n" +
                    "5. 约定我们的限制责任、免责条款。\n" +
                    "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
            //设置协议文字
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The same agreement text is rebuilt as a spannable so that one range of it can carry
            // a click handler.
            ssb.append("感谢您选择赣警办APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私协议》内的所有条款，尤其是:\n" +
                    "1.在仅浏览时，我们会申请系统设备权限手机国际移动设备识别码，以及手机其他设备信息如设备ID、网络设备硬件地址、日志信息、应用安装列表，用于识别设备，进行信息推送和安全风控。\n" +
                    "2.我们会申请您设备的存储/访问权限，用于下载和缓存相关文件和您主动选择上传分享相册内图片视频等文件。 \n" +
                    "3.我们会申请位置权限，用于向您推荐距离您近的律师信息及相关内容，或帮助您在发布的信息中展示位置或丰富信息。\n" +
                    "4.我们会申请拍摄是图片或录制视频权限来用于您选择拍摄想上传的内容文件。\n" +
                    "5. 约定我们的限制责任、免责条款。\n" +
                    "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
            //设置部分文字点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                // Opens WebAndroidActivity with a "webInfo" bundle holding "title" and "url" keys.
                // The dialog stays open underneath, so the user returns to it.
                @Override
                public void onClick(View widget) {
                    Bundle webInfo = new Bundle();
                    webInfo.putString("title", "隐私协议");
                    webInfo.putString("url", "https://wmfw.gat.jiangxi.gov.cn/webchat/#/privacy");
                    Intent intent = new Intent(SplashActivity.this, WebAndroidActivity.class);
                    intent.putExtra("webInfo", webInfo);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Offsets are character indices into ssb, with the end excluded, so characters 62 to
            // 67 become clickable. Editing the text before this range shifts it and requires new
            // offsets.
            ssb.setSpan(clickableSpan, 62, 68, 0);
            // Without LinkMovementMethod the TextView does not send touches to the ClickableSpan,
            // and the link does nothing.
            tv1.setMovementMethod(LinkMovementMethod.getInstance());
            tv1.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Dismisses the dialog and runs the same routing that later launches use.
     */
    public void enterApp() {
        dialog.cancel();
        next();
    }

    /**
     * Dismisses the dialog and closes the splash without starting anything.
     */
    public void startFinish() {
        dialog.cancel();
               finish();
    }

    /**
     * Routes by stored state. A logged-in user goes to gesture verification or straight to
     * doLogin. Everyone else waits one second and then goes to the guide or main screen.
     */
    public void next() {
        if (SharePrefManager.isLogin()) {
            String guid = SharePrefManager.getUserGuid();
            // The gesture setting and pattern are stored per user guid.
            if (SharePrefManager.getGestureOpen(guid)) {
                List<Integer> list = SharePrefManager.getGesture(guid);
                // A null or empty stored pattern is treated as no lock, so login proceeds without
                // verification.
                if (list == null || list.size() <= 0) {
                    doLogin();
                } else {
                    Intent intent = new Intent(this, GestureLockSettingActivity.class);
                    // Asks GestureLockSettingActivity to verify rather than set a pattern; the
                    // outcome returns to onActivityResult under GESTURE_LOCK.
                    intent.putExtra("cmd", "verify");
                    intent.putExtra("loginVerify", "yes");
                    startActivityForResult(intent, GESTURE_LOCK);
                }
            } else {
                doLogin();
            }
        }else {
            // The handler is created on the main thread here, so the runnable runs there after
            // 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // First run: records the current time as the login time and opens the guide
                    // with type 0.
                    if (SharePrefManager.isFirstLogin()) {
                        SharePrefManager.setLoginTime(System.currentTimeMillis());
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    } else {

                        // Debug logs of whether the gap since the stored login time exceeds the
                        // 30-day threshold, and of the raw gap in milliseconds.
                        Log.e("zlz","大于三十天"+((System.currentTimeMillis()-SharePrefManager.getLoginTime())>2592000000L));
                        Log.e("zlz","差值"+(System.currentTimeMillis()-SharePrefManager.getLoginTime()));
                        Log.e("zlz","2592000000");

                        // 大于三十天
                        if ((System.currentTimeMillis()-SharePrefManager.getLoginTime())>2592000000L){
                            SharePrefManager.setLoginTime(System.currentTimeMillis());
                            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);

                            SharePrefManager.setLoginTime(System.currentTimeMillis());
                            SplashActivity.this.finish();
                        }else {
                            // Otherwise the main screen opens, and the stored time is refreshed so
                            // the 30-day gap counts from this launch.
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            SharePrefManager.setLoginTime(System.currentTimeMillis());
                            SplashActivity.this.finish();
                            // Called after starting and finishing so the switch fades instead of
                            // using the default animation.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                }
            },1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including backing out, clears the stored login, posts
        // the "logout" event, and opens LoginActivity.
        if (requestCode == GESTURE_LOCK) {
            if (resultCode == Activity.RESULT_OK) {
                doLogin();
            } else {
                SharePrefManager.clearLoginInfo();
                EventBus.getDefault().post("logout");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, LOGIN_REQUEST);
            }
        }
        // A separate check rather than else-if; because the codes differ, at most one branch runs
        // per result.
        if (requestCode == LOGIN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Success opens the main screen with islogin true; otherwise the splash just
                // finishes and no main screen is opened.
                isLogin = true;
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("islogin",isLogin);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Logs in again with stored credentials. The auth flag takes priority, then a stored SMS
     * token, then account and password. Each success or failure path opens MainActivity.
     */
    private void doLogin() {
        // Openid route: posts the stored openid and type as a JSON body.
        if (SharePrefManager.isAuthLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("openid", SharePrefManager.getOpenid());
            params.put("type", SharePrefManager.getType());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
            // The request runs on the io scheduler and the callbacks run on the main thread, so UI
            // calls inside them work.
            ApiManage.getInstance().getMainApi().authorLogin(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseSubscriber<ResponseData<UserBean>>(SplashActivity.this, null) {
                        @Override
                        public void onNext(ResponseData<UserBean> userBeanResponseData) {
                            if (userBeanResponseData.isSucc()) {
                                Toast.makeText(SplashActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                UserBean user = userBeanResponseData.getData();
                                // Keeps the stored account id and password and refreshes the
                                // remaining user fields from the response.
                                SharePrefManager.setLoginInfo(
                                        SharePrefManager.getAccountId(),
                                        SharePrefManager.getPassword(),
                                        user.getGuid(),
                                        user.getAuthStatus(),
                                        user.getRealName(),
                                        user.getIdNum(),
                                        user.getTokenKey()
                                );
                                SharePrefManager.setAuthLogin(true);
                                isLogin = true;
                            } else {
                                Toast.makeText(SplashActivity.this, ParseUtil.parseCode(userBeanResponseData), Toast.LENGTH_SHORT).show();
                                // On failure the stored login is cleared, so the next launch takes
                                // the not-logged-in path of next().
                                SharePrefManager.clearLoginInfo();
                                isLogin = false;
                            }
                            // MainActivity is opened one second later whatever the outcome; the
                            // islogin extra tells it which.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    intent.putExtra("islogin",isLogin);
                                    startActivity(intent);
                                    SplashActivity.this.finish();
                                    SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            },1000);
                        }

                        // A request error opens the main screen at once, with no islogin extra,
                        // and leaves the stored login untouched.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            SplashActivity.this.finish();
                        }
                    });
        } else {

            // SMS-token route, taken when a token bean is stored.
            if (SharePrefManager.getTokenBean() != null){//如果是短信登入的


                // 按自然日计算token保存天数
                if ((int) (System.currentTimeMillis() / 86400000L)
                        - (int) (SharePrefManager.getTokenBean().getTime() / 86400000L) >= 30) {
                    //如果满30天则清空tokenbean，去重新登录
                    SharePrefManager.setTokenBean(null);
                    Toast.makeText(SplashActivity.this, "登录信息过期,请重新登录！", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            intent.putExtra("islogin",isLogin);
                            startActivity(intent);
                            SplashActivity.this.finish();
                            SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    },1000);

                }else {


                    //小于30天则用token去登录
                    long timeStamp = System.currentTimeMillis();//时间戳
                    // The nonce is a second clock read, so it equals timeStamp or differs from it
                    // by a few milliseconds.
                    String nonce = String.valueOf(System.currentTimeMillis());
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("timeStamp", timeStamp + "");
                    headers.put("noncestr", nonce);
                    // The signature is the MD5 of a fixed prefix, the timestamp, a fixed salt and
                    // the nonce, sent with both values in the headers.
                    headers.put("sign", MD5.md5("SIGN_PREFIX_PLACEHOLDER" + timeStamp + "SIGN_SALT_PLACEHOLDER" + nonce));
                    ApiManage.getInstance().getMainApi().smsTokenLogin(headers, SharePrefManager.getTokenBean().getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new BaseSubscriber<ResponseData<TokenUserBean>>(this, null) {
                                @Override
                                public void onNext(ResponseData<TokenUserBean> tokenUserBeanResponseData) {

                                    LogUtil.d("xsm " + tokenUserBeanResponseData.isSucc());

                                    if (tokenUserBeanResponseData.isSucc()) {
                                        Toast.makeText(SplashActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                        TokenUserBean tokenUserBean = tokenUserBeanResponseData.getData();
                                        // Unlike the other routes, this stores the account id and
                                        // password returned by the server.
                                        SharePrefManager.setLoginInfo(tokenUserBean.getAcountId(),
                                                tokenUserBean.getPassword(),
                                                tokenUserBean.getGuid(),
                                                tokenUserBean.getAuthStatus(), tokenUserBean.getRealName(),
                                                tokenUserBean.getIdNum(),
                                                tokenUserBean.getTokenKey());
                                        // Marks this as a non-openid login and posts the "login"
                                        // event for any subscribers.
                                        SharePrefManager.setAuthLogin(false);
                                        isLogin = true;
                                        EventBus.getDefault().post("login");
                                    } else {
                                        // Failure clears the stored login but leaves isLogin as it
                                        // was.
                                        Toast.makeText(SplashActivity.this, ParseUtil.parseCode(tokenUserBeanResponseData), Toast.LENGTH_SHORT).show();
                                        SharePrefManager.clearLoginInfo();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                            intent.putExtra("islogin",isLogin);
                                            startActivity(intent);
                                            SplashActivity.this.finish();
                                            SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        }
                                    },1000);


                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A request error opens the main screen at once and keeps the
                                    // stored login and token.
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    SplashActivity.this.finish();
                                }
                            });

                }


            }else {//普通登入


                // Account-and-password route using the stored credentials.
                Map<String, String> params = new HashMap<>();
                params.put("acountId", SharePrefManager.getAccountId());
                params.put("password", SharePrefManager.getPassword());
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
                ApiManage.getInstance().getMainApi().login(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<ResponseData<UserBean>>(SplashActivity.this, null) {
                            @Override
                            public void onNext(ResponseData<UserBean> userBeanResponseData) {
                                if (userBeanResponseData.isSucc()) {
                                    Toast.makeText(SplashActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    UserBean user = userBeanResponseData.getData();
                                    SharePrefManager.setLoginInfo(
                                            SharePrefManager.getAccountId(),
                                            SharePrefManager.getPassword(),
                                            user.getGuid(),
                                            user.getAuthStatus(),
                                            user.getRealName(),
                                            user.getIdNum(),
                                            user.getTokenKey()
                                    );
                                    // Clears the auth flag and the token bean so later launches
                                    // keep using this route.
                                    SharePrefManager.setAuthLogin(false);
                                    SharePrefManager.setTokenBean(null);
                                    isLogin = true;
                                } else {
                                    Toast.makeText(SplashActivity.this, ParseUtil.parseCode(userBeanResponseData), Toast.LENGTH_SHORT).show();
                                    SharePrefManager.clearLoginInfo();
                                    isLogin = false;
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        intent.putExtra("islogin",isLogin);
                                        startActivity(intent);
                                        SplashActivity.this.finish();
                                        SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                },1000);

                            }

                            // Unlike the other two routes, a request error here clears the stored
                            // login. The main screen then opens after one second with islogin
                            // false.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                SharePrefManager.clearLoginInfo();
                                isLogin = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        intent.putExtra("islogin",isLogin);
                                        startActivity(intent);
                                        SplashActivity.this.finish();
                                        SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                },1000);
                            }
                        });
            }



        }
    }

}
