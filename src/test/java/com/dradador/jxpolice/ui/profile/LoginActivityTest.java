/*
 * Robolectric tests for LoginActivity and ForgetPwdActivity, run against GatewayServer. Each test
 * builds a new LoginActivity after the server starts and drives it by typing into fields and
 * tapping buttons. The tests cover password, SMS, third-party, registration and password-reset
 * flows. Every tap is paired with the toast that answers it, and a successful login is confirmed
 * through the activity's result and SharePrefManager. Captcha and SMS codes are read back from
 * GatewayServer rather than guessed. The last test points the API at a closed port to show that
 * the field checks refuse bad input before any request is sent.
 */
package com.dradador.jxpolice.ui.profile;

import static com.dradador.jxpolice.Flow.idle;
import static com.dradador.jxpolice.Flow.next;
import static com.dradador.jxpolice.Flow.tap;
import static com.dradador.jxpolice.Flow.type;
import static com.dradador.jxpolice.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.dradador.jxpolice.prefs.SharePrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    /**
     * A fresh activity is built for each test, after GatewayServer.start, so no state from typing
     * or toasts carries over between tests.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps and waits for the toast that answers it. */
    private static void tapFor(Activity activity, int id, String toast) {
        // Clearing the toasts first stops an earlier identical toast from satisfying the wait.
        ShadowToast.reset();
        tap(activity, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void loggedIn(LoginActivity login, String phone) {
        // A login counts as done only when the activity finishes with RESULT_OK, the account ID
        // matches, and the login flag is set.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(phone, SharePrefManager.getAccountId());
        assertTrue(SharePrefManager.isLogin());
    }

    /** Shows the captcha and types what it reads. */
    private static void readCaptcha(Activity activity, int imageId, int fieldId) {
        // Waits until the captcha image has loaded, so GatewayServer.lastCaptcha is the code that
        // image was fetched for.
        waitFor(() -> ((ImageView) activity.findViewById(imageId)).getDrawable() != null);
        type(activity, fieldId, GatewayServer.lastCaptcha());
    }

    @Test
    public void passwordLogin() throws Exception {
        GatewayServer.addUser("13900000030", "pass30");
        type(login, R.id.et_phone, "13900000030");
        type(login, R.id.et_password, "wrong");
        tapFor(login, R.id.btn_login, "账号或密码错误");
        assertFalse(login.isFinishing());
        Screens.save(login, "login-password");
        type(login, R.id.et_password, "pass30");
        tapFor(login, R.id.btn_login, "登录成功");
        loggedIn(login, "13900000030");
        // A password login stores no token bean, while the SMS login below does.
        assertNull(SharePrefManager.getTokenBean());
    }

    @Test
    public void smsLogin() throws Exception {
        GatewayServer.addUser("13900000031", "pass31");
        tap(login, R.id.btn_code_login);
        readCaptcha(login, R.id.img_verificationcode, R.id.et_img_code);
        type(login, R.id.et_phone, "13900000031");
        tapFor(login, R.id.btn_sendsms, "验证码已发送");
        Screens.save(login, "login-sms");
        String code = GatewayServer.smsCode("13900000031");
        // The wrong code is chosen so that it always differs from the real one: 111111 if the real
        // code happens to be 000000, and 000000 otherwise.
        type(login, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        tapFor(login, R.id.btn_login, "短信验证码错误");
        type(login, R.id.et_sms_code, code);
        tapFor(login, R.id.btn_login, "登录成功");
        loggedIn(login, "13900000031");
        assertNotNull(SharePrefManager.getTokenBean().getToken());
    }

    @Test
    public void thirdPartyLogin() {
        // The third-party login needs no fields. It ends with an empty account ID, the auth-login
        // flag set, the type recorded and a non-empty openid.
        tapFor(login, R.id.layout_wechat, "登录成功");
        loggedIn(login, "");
        assertTrue(SharePrefManager.isAuthLogin());
        assertEquals("wechat", SharePrefManager.getType());
        assertFalse(SharePrefManager.getOpenid().isEmpty());
    }

    @Test
    public void registerThenLogIn() {
        type(login, R.id.et_phone, "13900000032");
        type(login, R.id.et_password, "pass32");
        // The register button is tapped twice: the first tap sends an SMS code, and the second,
        // with the code filled in, registers. The login tap then reuses the phone and password
        // still in the fields.
        tapFor(login, R.id.btn_register, "验证码已发送");
        type(login, R.id.et_sms_code, GatewayServer.smsCode("13900000032"));
        tapFor(login, R.id.btn_register, "注册成功，请登录");
        tapFor(login, R.id.btn_login, "登录成功");
        loggedIn(login, "13900000032");
    }

    @Test
    public void forgottenPasswordChangedThenLoggedInWithIt() throws Exception {
        GatewayServer.addUser("13900000033", "pass33");
        tap(login, R.id.tv_forgetpwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        readCaptcha(forget, R.id.img_verificationcode, R.id.et_imgcode);
        type(forget, R.id.et_phone, "13900000033");
        tapFor(forget, R.id.btn_sendsms, "验证码已发送");
        type(forget, R.id.et_code, GatewayServer.smsCode("13900000033"));
        type(forget, R.id.et_password, "newpass33");
        type(forget, R.id.et_confirmpwd, "newpass33");
        Screens.save(forget, "forget-pwd");
        tapFor(forget, R.id.btn_changepwd, "密码修改成功");
        assertTrue(forget.isFinishing());

        type(login, R.id.et_phone, "13900000033");
        type(login, R.id.et_password, "pass33");
        // After the reset, the old password is refused.
        tapFor(login, R.id.btn_login, "账号或密码错误");
        type(login, R.id.et_password, "newpass33");
        tapFor(login, R.id.btn_login, "登录成功");
        loggedIn(login, "13900000033");
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyCall() throws Exception {
        // Binding port 0 and closing the socket yields a local port with nothing listening on it,
        // so any request made after the property is set fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("jxpolice.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // Every toast up to the forget screen comes from a field check, because a network call
        // here would end in the connection-failure toast instead.
        tapFor(login, R.id.btn_login, "请输入手机号");
        type(login, R.id.et_phone, "1390000");
        tapFor(login, R.id.btn_login, "请输入正确的手机号");
        type(login, R.id.et_phone, "13900000034");
        tapFor(login, R.id.btn_login, "请输入密码");
        tapFor(login, R.id.btn_register, "请输入密码");
        tap(login, R.id.btn_code_login);
        tapFor(login, R.id.btn_login, "请输入短信验证码");
        tapFor(login, R.id.btn_sendsms, "请输入图形验证码");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // ForgetPwdActivity makes a request as soon as it opens, and that request fails with the
        // network toast, which shows the closed port is in use.
        waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_phone, "13900000034");
        type(forget, R.id.et_code, "123456");
        type(forget, R.id.et_password, "newpass34");
        type(forget, R.id.et_confirmpwd, "newpass35");
        tapFor(forget, R.id.btn_changepwd, "两次输入的密码不一致");
        // Sleeping and then idling leaves time for any request the tap might have started; the
        // mismatch toast still being the latest shows that none replaced it.
        Thread.sleep(300);
        idle(500);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || forget.isFinishing());
    }
}
