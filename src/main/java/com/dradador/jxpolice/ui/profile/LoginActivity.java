/*
 * Drives the login screen: password login, SMS-code login guarded by an image captcha, third-party
 * login through ShareSDK, and a two-tap registration. Every network request goes through call(),
 * which runs it on the io scheduler and delivers the ResponseData on the main thread. A failed
 * response is shown to the user via ParseUtil.parseCode. All three login paths end in
 * loginSucceeded, which saves the account to SharePrefManager, posts the "login" EventBus event
 * and finishes with RESULT_OK. The SMS path chains requests in order: refreshCaptcha sets
 * randomNumber, sendLoginSms checks the captcha under that key before asking for the SMS, and
 * login trades phone and code for a token that tokenLogin turns into a user.
 */
package com.dradador.jxpolice.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.api.ApiManage;
import com.dradador.jxpolice.api.MainApi;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.base.BaseSubscriber;
import com.dradador.jxpolice.bean.RegisterBean;
import com.dradador.jxpolice.bean.ResponseData;
import com.dradador.jxpolice.bean.TokenBean;
import com.dradador.jxpolice.bean.TokenUserBean;
import com.dradador.jxpolice.bean.UserBean;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.dradador.jxpolice.util.ParseUtil;
import com.dradador.jxpolice.util.SmsCountDown;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;


import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.MD5;

/**
 * 登录: 密码登录、短信验证码登录、第三方登录, 以及注册
 */
public class LoginActivity extends BaseActivity {
    Toolbar toolbar;
    TextView title;
    EditText etPhone;
    EditText etPassword;
    LinearLayout layoutQQ;
    LinearLayout layoutWechat;
    LinearLayout layoutZfb;
    LinearLayout llPwd;
    EditText etImgCode;
    ImageView imgVerificationcode;
    EditText etSmsCode;
    Button btnSendsms;
    LinearLayout llSms;
    Button btnLogin;
    TextView btnCodeLogin;
    TextView btnRegister;
    TextView tvForgetpwd;

    /**
     * False shows the password section and true the SMS section; only switchLoginMode and a
     * successful register change it.
     */
    private boolean isSmsLogin;
    /**
     * Key for the current image captcha, the millisecond time it was requested; null until
     * refreshCaptcha first runs, and sendLoginSms refuses to send while it is null.
     */
    private String randomNumber;
    /**
     * The running resend countdown, kept so onDestroy can cancel it; replaced each time an SMS is
     * sent successfully.
     */
    private SmsCountDown countDown;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initialize() {
        setSupportActionBar(toolbar);
        title.setText("登录");
        // The v_back view closes the screen without setting a result.
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so the timer stops updating btnSendsms once the screen is gone; null if
        // no SMS was ever sent.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    private MainApi api() {
        return ApiManage.getInstance().getMainApi();
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread, so every onNext below may
     * touch views; the disposable from subscribeWith is handed to BaseActivity's addSubscribe.
     */
    private <T> void call(Flowable<T> flowable, BaseSubscriber<T> subscriber) {
        addSubscribe(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the trimmed phone number, or null after showing a toast, and callers simply return
     * on null. It must be 1 followed by ten digits, so an 11-digit number starting with 1 passes
     * while a 10-digit one or one starting with 2 is rejected.
     */
    private String phone() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return null;
        }
        if (!phone.matches("1\\d{10}")) {
            toast("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    /**
     * Returns the trimmed code only when it is exactly six digits; an empty field and a wrong
     * length get different toasts, so "12345" yields the six-digit hint.
     */
    private String smsCode() {
        String code = etSmsCode.getText().toString().trim();
        if (!code.matches("\\d{6}")) {
            toast(TextUtils.isEmpty(code) ? "请输入短信验证码" : "请输入6位短信验证码");
            return null;
        }
        return code;
    }

    /**
     * 第三方登录: layout_qq、layout_wechat、layout_zfb
     */
    void thirdPartyLogin(View view) {
        // Any view other than the WeChat or Alipay layouts falls back to QQ.
        String platformName = QQ.NAME;
        String type = "qq";
        if (view.getId() == R.id.layout_wechat) {
            platformName = Wechat.NAME;
            type = "wechat";
        } else if (view.getId() == R.id.layout_zfb) {
            platformName = Alipay.NAME;
            type = "alipay";
        }
        // Final copy so the anonymous listener can capture the chosen type.
        final String loginType = type;
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
                // Each callback is posted with runOnUiThread, so the toast and the login request
                // start on the main thread whichever thread the SDK calls from; the platform's
                // stored user id is used as the openid.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        authorLogin(platform.getDb().getUserId(), loginType);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("授权失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("已取消授权");
                    }
                });
            }
        });
        // Starts authorization; the outcome arrives only through the listener set above.
        platform.authorize();
    }

    /**
     * The openid, type and auth flag are saved before the request, so a failed response has to
     * clear them again with clearLoginInfo. On success loginSucceeded gets empty account and
     * password, authLogin true and no token.
     */
    private void authorLogin(String openid, String type) {
        SharePrefManager.setOpenid(openid);
        SharePrefManager.setType(type);
        SharePrefManager.setAuthLogin(true);
        call(api().authorLogin(ParseUtil.jsonBody("openid", openid, "type", type)), new BaseSubscriber<ResponseData<UserBean>>(this, null) {
            @Override
            public void onNext(ResponseData<UserBean> response) {
                if (response.isSucc()) {
                    loginSucceeded("", "", response.getData(), true, null);
                } else {
                    toast(ParseUtil.parseCode(response));
                    SharePrefManager.clearLoginInfo();
                }
            }
        });
    }

    /**
     * 刷新图形验证码
     */
    void refreshCaptcha() {
        // A fresh millisecond key per refresh ties the captcha image to the later checkImgCode
        // call made with the same key.
        randomNumber = String.valueOf(System.currentTimeMillis());
        call(api().getVerCode(randomNumber), new BaseSubscriber<ResponseData<String>>(this, null) {
            @Override
            public void onNext(ResponseData<String> response) {
                if (response.isSucc()) {
                    // The data is a base64 image, decoded into a bitmap by ParseUtil.parseCaptcha.
                    imgVerificationcode.setImageBitmap(ParseUtil.parseCaptcha(response.getData()));
                } else {
                    toast(ParseUtil.parseCode(response));
                }
            }
        });
    }

    /**
     * 短信登录: 校验图形验证码后发送短信验证码
     */
    void sendLoginSms() {
        final String phone = phone();
        if (phone == null) {
            return;
        }
        String imgCode = etImgCode.getText().toString().trim();
        // A null randomNumber means no captcha has been fetched, so there is nothing to check the
        // input against.
        if (TextUtils.isEmpty(imgCode) || randomNumber == null) {
            toast("请输入图形验证码");
            return;
        }
        call(api().checkImgCode(randomNumber, imgCode), new BaseSubscriber<ResponseData<String>>(this, null) {
            @Override
            public void onNext(ResponseData<String> response) {
                if (response.isSucc()) {
                    // The login SMS is requested only after the server accepts the captcha.
                    sendSms(api().loginSms(ParseUtil.jsonBody("phone", phone)));
                } else {
                    toast(ParseUtil.parseCode(response));
                    // A rejected captcha gets a new image and key, so the next attempt is checked
                    // against the fresh one.
                    refreshCaptcha();
                }
            }
        });
    }

    /**
     * Shared by the login and registration SMS requests; only a successful send starts the
     * 60-second countdown, which disables btnSendsms meanwhile.
     */
    private void sendSms(Flowable<ResponseData<String>> request) {
        call(request, new BaseSubscriber<ResponseData<String>>(this, null) {
            @Override
            public void onNext(ResponseData<String> response) {
                if (response.isSucc()) {
                    toast("验证码已发送");
                    // start() returns the CountDownTimer itself, hence the cast back to
                    // SmsCountDown.
                    countDown = (SmsCountDown) new SmsCountDown(btnSendsms).start();
                } else {
                    toast(ParseUtil.parseCode(response));
                }
            }
        });
    }

    /**
     * Works in whichever mode isSmsLogin selects; both modes need a valid phone first.
     */
    void login() {
        final String phone = phone();
        if (phone == null) {
            return;
        }
        if (isSmsLogin) {
            String code = smsCode();
            if (code != null) {
                call(api().loginSmsToken(ParseUtil.jsonBody("phone", phone, "code", code)), new BaseSubscriber<ResponseData<String>>(this, null) {
                    @Override
                    public void onNext(ResponseData<String> response) {
                        if (response.isSucc()) {
                            // The returned data is the token; it is stamped with the current time
                            // and handed to tokenLogin.
                            tokenLogin(new TokenBean(response.getData(), System.currentTimeMillis()));
                        } else {
                            toast(ParseUtil.parseCode(response));
                        }
                    }
                });
            }
            // Leaves here whether or not the code was valid, so the password checks below run only
            // in password mode.
            return;
        }
        // Not trimmed, unlike phone and code, so surrounding spaces stay part of the password.
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
            return;
        }
        call(api().login(ParseUtil.jsonBody("acountId", phone, "password", password)), new BaseSubscriber<ResponseData<UserBean>>(this, null) {
            @Override
            public void onNext(ResponseData<UserBean> response) {
                if (response.isSucc()) {
                    // The typed phone and password are what gets stored, with authLogin false and
                    // no token.
                    loginSucceeded(phone, password, response.getData(), false, null);
                } else {
                    toast(ParseUtil.parseCode(response));
                }
            }
        });
    }

    /**
     * 用短信登录得到的token取用户信息(与启动页自动登录同一接口)
     */
    private void tokenLogin(final TokenBean tokenBean) {
        // Signs the request with three headers: timeStamp and noncestr both come from the clock,
        // and sign is the MD5 of a fixed prefix, the timestamp, a fixed salt and the nonce in that
        // order.
        long timeStamp = System.currentTimeMillis();
        String nonce = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timeStamp", timeStamp + "");
        headers.put("noncestr", nonce);
        headers.put("sign", MD5.md5("SIGN_PREFIX_PLACEHOLDER" + timeStamp + "SIGN_SALT_PLACEHOLDER" + nonce));
        call(api().smsTokenLogin(headers, tokenBean.getToken()), new BaseSubscriber<ResponseData<TokenUserBean>>(this, null) {
            @Override
            public void onNext(ResponseData<TokenUserBean> response) {
                if (response.isSucc()) {
                    TokenUserBean user = response.getData();
                    // Account and password come from the server's user record, and the token is
                    // passed on so SharePrefManager stores it.
                    loginSucceeded(user.getAcountId(), user.getPassword(), user, false, tokenBean);
                } else {
                    toast(ParseUtil.parseCode(response));
                }
            }
        });
    }

    /**
     * Common end of every login path; TokenUserBean is passed here as a UserBean. The auth flag
     * and token are written on every call, so a password login stores false and a null token.
     */
    private void loginSucceeded(String accountId, String password, UserBean user, boolean authLogin, TokenBean tokenBean) {
        SharePrefManager.setLoginInfo(accountId, password, user.getGuid(), user.getAuthStatus(), user.getRealName(),
                user.getIdNum(), user.getTokenKey());
        SharePrefManager.setAuthLogin(authLogin);
        SharePrefManager.setTokenBean(tokenBean);
        toast("登录成功");
        // EventBus subscribers receive the plain string "login", and the calling screen sees
        // RESULT_OK.
        EventBus.getDefault().post("login");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 切换密码登录/短信验证码登录
     */
    void switchLoginMode() {
        isSmsLogin = !isSmsLogin;
        llPwd.setVisibility(isSmsLogin ? View.GONE : View.VISIBLE);
        llSms.setVisibility(isSmsLogin ? View.VISIBLE : View.GONE);
        // The label names the other mode, the one a tap would switch to.
        btnCodeLogin.setText(isSmsLogin ? R.string.login_by_pwd : R.string.login_by_sms);
        // The first entry into SMS mode fetches a captcha; later switches reuse the existing one.
        if (isSmsLogin && randomNumber == null) {
            refreshCaptcha();
        }
    }

    /**
     * 注册: 手机号和密码填好后先发送注册验证码, 填入验证码再点注册完成
     */
    void register() {
        // Registration shows both the password and SMS sections whatever the current mode.
        llPwd.setVisibility(View.VISIBLE);
        llSms.setVisibility(View.VISIBLE);
        final String phone = phone();
        if (phone == null) {
            return;
        }
        String password = etPassword.getText().toString();
        // The password must be 6 to 20 characters; an empty field gets its own toast, and "abc"
        // gets the length hint.
        if (password.length() < 6 || password.length() > 20) {
            toast(TextUtils.isEmpty(password) ? "请输入密码" : "密码长度为6-20位");
            return;
        }
        // A tap with an empty code field only sends the registration SMS; a later tap with the
        // code filled in registers.
        if (TextUtils.isEmpty(etSmsCode.getText().toString().trim())) {
            sendSms(api().regSendsmsRegister(ParseUtil.jsonBody("phone", phone)));
            return;
        }
        String code = smsCode();
        if (code == null) {
            return;
        }
        call(api().register(ParseUtil.jsonBody("phone", phone, "password", password, "code", code)), new BaseSubscriber<ResponseData<RegisterBean>>(this, null) {
            @Override
            public void onNext(ResponseData<RegisterBean> response) {
                if (response.isSucc()) {
                    toast("注册成功，请登录");
                    etSmsCode.setText("");
                    // Setting true and then toggling leaves isSmsLogin false, so after
                    // registration the screen is in password mode with the SMS section hidden and
                    // the login_by_sms label.
                    isSmsLogin = true;
                    switchLoginMode();
                } else {
                    toast(ParseUtil.parseCode(response));
                }
            }
        });
    }

    void forgetPwd() {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }
}
