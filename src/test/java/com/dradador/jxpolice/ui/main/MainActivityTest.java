/*
 * Robolectric tests that drive MainActivity against locally started AuthServer and GatewayServer
 * instances. The first test gets a real token key by calling the login API directly and stores it
 * with SharePrefManager. It then taps the real-name entry and checks that the identity SDK screen
 * received a validate value that GatewayServer maps back to the same user. After that, it calls
 * the SDK callback by hand and checks the status label. The second test seeds a stored login,
 * waits for MainActivity to refresh the auth status, and taps logout while the test object is
 * subscribed on the default EventBus.
 */
package com.dradador.jxpolice.ui.main;

import static com.dradador.jxpolice.Flow.next;
import static com.dradador.jxpolice.Flow.tap;
import static com.dradador.jxpolice.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.dradador.jxpolice.api.ApiManage;
import com.dradador.jxpolice.bean.UserBean;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.tencent.authsdk.activity.MainSdkActivity;
import com.tencent.authsdk.config.SdkConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.AuthServer;
import standin.GatewayServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Receives the String events posted on the default EventBus, but only while this test object
     * is registered, which happens just around the logout tap.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus delivers every posted String here because the parameter type is String.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /** Before the application starts: BaseApplication reads the identity SDK server's address. */
    @BeforeClass
    public static void servers() throws Exception {
        AuthServer.start();
        // Both servers stay up for the whole class, so each test only adds its own user with a
        // distinct phone number.
        GatewayServer.start();
    }

    @Test
    public void realNameCheckTakesTheGatewaysTokenToTheSdkAndItsResultUpdatesTheStatus() throws Exception {
        String guid = GatewayServer.addUser("13900000011", "pass11");
        // The login goes through the API directly, and blockingFirst waits for the first response,
        // so the token key comes from the gateway and not from the UI.
        UserBean user = ApiManage.getInstance().getMainApi().login(RequestBody.create(MediaType.parse("application/json"),
                "{\"acountId\":\"13900000011\",\"password\":\"pass11\"}")).blockingFirst().getData();
        // Stores the login with auth status "0" and the gateway's token key, so the tap below
        // starts from a logged-in, unverified user.
        SharePrefManager.setLoginInfo("13900000011", "pass11", guid, "0", "", "", user.getTokenKey());
        // The permissions are granted on the shadow application before the activity is built and
        // set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.layout_smhs);
        MainSdkActivity sdk = next(main, MainSdkActivity.class);
        // The validate data the SDK holds must resolve on the gateway to this user's guid, which
        // proves the token from the login reached the SDK.
        assertEquals(guid, GatewayServer.appTokenUser(SdkConfig.getValidateData()));
        // The SDK screen ends at the app-authorisation refusal, so its own flow stops here and the
        // result is supplied by hand below.
        waitFor(sdk::isFinishing);
        assertEquals("应用未获授权，无法使用身份验证服务", ShadowToast.getTextOfLatestToast());

        // Invoking the registered callback with identity status true and a token is how a finished
        // check reaches MainActivity; the status text must switch to the verified label.
        SdkConfig.getCallback().onIdentityResult(new Intent().putExtra("extra_identity_status", true).putExtra("extra_token", "t1"));
        assertEquals("已认证", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
        Screens.save(main, "main-real-name-checked");
    }

    @Test
    public void logoutFromTheMePageClearsTheLogin() throws Exception {
        GatewayServer.start();
        String guid = GatewayServer.addUser("13900000010", "pass10");
        // Auth status "1" is stored, yet the wait below expects "0", so MainActivity opened with
        // islogin true must refresh the status from the gateway, where this new user is
        // unverified.
        SharePrefManager.setLoginInfo("13900000010", "pass10", guid, "1", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("islogin", true)).setup().get();
        TextView phone = main.findViewById(R.id.tv_phone);
        waitFor(() -> "0".equals(SharePrefManager.getAuthStatus()));
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("13900000010", phone.getText().toString());
        Screens.save(main, "main-logged-in");

        // Registering only around the tap limits the collected events to those the logout posts,
        // and unregistering right after keeps this object from receiving events in later work.
        EventBus.getDefault().register(this);
        tap(main, R.id.layout_logout);
        EventBus.getDefault().unregister(this);
        assertFalse(SharePrefManager.isLogin());
        assertTrue(events.contains("logout"));
        assertEquals("点击登录", phone.getText().toString());
        // After logout the phone label shows the login prompt and the logout row is hidden with
        // GONE.
        assertEquals(View.GONE, main.findViewById(R.id.layout_logout).getVisibility());
        Screens.save(main, "main-logged-out");
    }
}
