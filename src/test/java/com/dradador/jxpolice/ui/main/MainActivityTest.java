package com.dradador.jxpolice.ui.main;

import static com.dradador.jxpolice.Flow.tap;
import static com.dradador.jxpolice.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.dradador.jxpolice.prefs.SharePrefManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.GatewayServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void logoutFromTheMePageClearsTheLogin() throws Exception {
        GatewayServer.start();
        String guid = GatewayServer.addUser("13900000010", "pass10");
        SharePrefManager.setLoginInfo("13900000010", "pass10", guid, "1", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("islogin", true)).setup().get();
        TextView phone = main.findViewById(R.id.tv_phone);
        waitFor(() -> "0".equals(SharePrefManager.getAuthStatus()));
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("13900000010", phone.getText().toString());
        Screens.save(main, "main-logged-in");

        EventBus.getDefault().register(this);
        tap(main, R.id.layout_logout);
        EventBus.getDefault().unregister(this);
        assertFalse(SharePrefManager.isLogin());
        assertTrue(events.contains("logout"));
        assertEquals("点击登录", phone.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layout_logout).getVisibility());
        Screens.save(main, "main-logged-out");
    }
}
