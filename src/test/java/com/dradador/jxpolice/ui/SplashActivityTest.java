/*
 * Drives SplashActivity through its start-up branches against a local GatewayServer, which setUp
 * starts before each test. The tests cover privacy consent, the guide, the privacy page and its
 * share dialog, the 30-day login age, password re-login, third-party and SMS-token logins, and the
 * gesture check. Each test seeds SharePrefManager and launches the activity through launch(). It
 * then reads the next started activity and its extras, the latest toast and the stored
 * preferences.
 */
package com.dradador.jxpolice.ui;

import static com.dradador.jxpolice.Flow.idle;
import static com.dradador.jxpolice.Flow.next;
import static com.dradador.jxpolice.Flow.tap;
import static com.dradador.jxpolice.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.dradador.jxpolice.api.ApiManage;
import com.dradador.jxpolice.api.MainApi;
import com.dradador.jxpolice.bean.TokenBean;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.dradador.jxpolice.ui.main.MainActivity;
import com.dradador.jxpolice.ui.profile.GestureLockSettingActivity;
import com.dradador.jxpolice.ui.profile.LoginActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    /**
     * Milliseconds in a day (24 * 60 * 60 * 1000), used to backdate the saved login time and
     * token.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
    }

    /**
     * Advances the main looper 1100 ms of simulated time, so work posted with a delay up to that
     * length has run before the test looks at what was started.
     */
    private static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1100);
        return splash;
    }

    /** A returning user (past the guide) saved as logged in with this account. */
    private static void saved(String phone, String password, String guid) {
        // Clearing the first-login flag skips the consent dialog. The last four login fields get
        // fixed values the tests never read.
        SharePrefManager.setFirstLogin(false);
        SharePrefManager.setLoginInfo(phone, password, guid, "0", "", "", "");
    }

    /**
     * Polls with waitFor because the login decision can wait on a network call answered off the
     * main thread. The returned intent lets callers read the islogin extra.
     */
    private static Intent mainStarted(SplashActivity splash) {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return intent;
    }

    @Test
    public void firstLaunchAsksForPrivacyConsent() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.save(splash, "splash-privacy");
        dialog.findViewById(R.id.tv_agree).performClick();
        idle(1100);
        GuideActivity guide = next(splash, GuideActivity.class);
        // Type 0 marks the guide shown on first launch; the 31-day case below gets type 2.
        assertEquals(0, guide.getIntent().getIntExtra("type", -1));
        Screens.save(guide, "guide-first");
        tap(guide, R.id.btn_enter);
        next(guide, MainActivity.class);
        // Entering main from the guide is what clears the first-login flag, so the next launch
        // skips consent.
        assertFalse(SharePrefManager.isFirstLogin());

        SharePrefManager.setFirstLogin(true);
        SplashActivity again = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Declining consent finishes the splash and starts nothing.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensThePageWhichSharesThroughTheDialog() throws Exception {
        SplashActivity splash = launch();
        TextView tv1 = ShadowDialog.getLatestDialog().findViewById(R.id.tv_1);
        Spanned text = (Spanned) tv1.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first link span covers exactly the bracketed title in the dialog text.
        assertEquals("《隐私协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(tv1);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<WebAndroidActivity> page = Robolectric.buildActivity(WebAndroidActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        WebAndroidActivity web = page.get();
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        String url = "https://wmfw.gat.jiangxi.gov.cn/webchat/#/privacy";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        tap(web, R.id.tv_right);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        RecyclerView grid = share.findViewById(R.id.recyclerview_share);
        // The grid must be measured and laid out before its children exist; getChildAt below
        // depends on this.
        grid.measure(0, 0);
        grid.layout(0, 0, 360, 200);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Back from the background, the open dialog still offers the four targets.
        page.pause().stop().start().resume();
        assertTrue(share.isShowing());
        assertEquals(4, grid.getAdapter().getItemCount());
        // Recreated (a rotation), the dialog comes back and still shares the page's link.
        web = page.recreate().get();
        // Recreation rebuilds the dialog through its DialogFragment, which is found by the tag
        // "share", so the old dialog and grid references no longer apply.
        share = ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag("share")).getDialog();
        grid = share.findViewById(R.id.recyclerview_share);
        grid.measure(0, 0);
        grid.layout(0, 0, 360, 200);
        Screens.save(web, "web-share");
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_share)).getText().toString();
        }
        assertEquals(Arrays.asList("QQ", "微信好友", "QQ空间", "微信朋友圈"), Arrays.asList(names));
        // Child 1 is the second target. Clicking it must dismiss the dialog and show the success
        // toast.
        grid.getChildAt(1).findViewById(R.id.ll_share).performClick();
        idle(100);
        assertFalse(share.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningUserGoesToMainWithin30DaysElseToTheGuide() {
        SharePrefManager.setFirstLogin(false);
        // Twenty-nine days since the last login is still inside the 30-day limit, so main opens.
        SharePrefManager.setLoginTime(System.currentTimeMillis() - 29 * DAY);
        mainStarted(launch());

        // Thirty-one days is past the limit. The guide is already started when launch returns, so
        // no waitFor is needed.
        SharePrefManager.setLoginTime(System.currentTimeMillis() - 31 * DAY);
        SplashActivity splash = launch();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("type", -1));
    }

    @Test
    public void savedPasswordLogsInAgainThroughTheGateway() throws Exception {
        // addUser registers the account on the gateway and returns its guid. The saved login must
        // match both the password and the guid.
        String guid = GatewayServer.addUser("13900000001", "pass01");
        saved("13900000001", "pass01", guid);
        assertTrue(mainStarted(launch()).getBooleanExtra("islogin", false));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePrefManager.getAuthStatus().isEmpty());

        // Main still opens after a wrong password, but with islogin false and the saved login
        // cleared.
        saved("13900000001", "changed", guid);
        assertFalse(mainStarted(launch()).getBooleanExtra("islogin", true));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePrefManager.isLogin());

        saved("13900000001", "pass01", guid);
        // The port is bound and then closed by the try block, so nothing listens on it and the
        // login call fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("jxpolice.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        assertFalse(mainStarted(launch()).getBooleanExtra("islogin", true));
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePrefManager.isLogin());
    }

    @Test
    public void savedThirdPartyAndSmsTokenLoginsTakeTheirBranches() {
        SharePrefManager.setFirstLogin(false);
        // An empty phone and password, the auth-login flag, an openid and a type select the
        // third-party branch; the guid "old" must then be replaced.
        SharePrefManager.setLoginInfo("", "", "old", "", "", "", "");
        SharePrefManager.setAuthLogin(true);
        SharePrefManager.setOpenid("openid-1");
        SharePrefManager.setType("qq");
        assertTrue(mainStarted(launch()).getBooleanExtra("islogin", false));
        assertTrue(SharePrefManager.isAuthLogin());
        String thirdParty = SharePrefManager.getUserGuid();
        assertFalse("old".equals(thirdParty));

        GatewayServer.addUser("13900000002", "pass02");
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        MainApi api = ApiManage.getInstance().getMainApi();
        // Obtains a real token: the gateway sends a code, smsCode reads it back, and loginSmsToken
        // exchanges it. blockingFirst keeps both calls on the test thread.
        api.loginSms(RequestBody.create(json, "{\"phone\":\"13900000002\"}")).blockingFirst();
        String token = api.loginSmsToken(RequestBody.create(json, "{\"phone\":\"13900000002\",\"code\":\""
                + GatewayServer.smsCode("13900000002") + "\"}")).blockingFirst().getData();
        // The placeholder account proves that the token branch replaces the saved phone and
        // password with the token's account.
        saved("x", "x", "x");
        SharePrefManager.setAuthLogin(false);
        SharePrefManager.setTokenBean(new TokenBean(token, System.currentTimeMillis()));
        assertTrue(mainStarted(launch()).getBooleanExtra("islogin", false));
        assertEquals("13900000002", SharePrefManager.getAccountId());
        assertEquals("pass02", SharePrefManager.getPassword());

        // A token saved 30 days ago counts as expired: main opens without login, the toast asks
        // for a new login, and the token is removed.
        SharePrefManager.setTokenBean(new TokenBean(token, System.currentTimeMillis() - 30 * DAY));
        assertFalse(mainStarted(launch()).getBooleanExtra("islogin", true));
        assertEquals("登录信息过期,请重新登录！", ShadowToast.getTextOfLatestToast());
        assertNull(SharePrefManager.getTokenBean());
    }

    @Test
    public void loggedInUserWithAGestureIsAskedForIt() {
        // Gesture settings are stored per guid, so they must use the same guid as the saved login.
        // The pattern is cells 0, 1, 2, 5.
        saved("13900000003", "pass03", "g3");
        SharePrefManager.setGestureOpen("g3", true);
        SharePrefManager.setGesture("g3", Arrays.asList(0, 1, 2, 5));
        SplashActivity splash = launch();
        // The gesture screen is started for a result, so the splash can act on the outcome. The
        // extras ask it to verify at login.
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(GestureLockSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("verify", intent.getStringExtra("cmd"));
        assertEquals("yes", intent.getStringExtra("loginVerify"));

        // The gesture fails: the login is cleared and asked for again; a good login opens main as logged in.
        shadowOf(splash).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(SharePrefManager.isLogin());
        Intent login = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A successful login result sends the splash on to main with islogin true.
        shadowOf(splash).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(mainStarted(splash).getBooleanExtra("islogin", false));
    }
}
