package com.dradador.jxpolice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.jxpolice.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.AuthServer;
import standin.GatewayServer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (README): runs the launcher in Robolectric, the app's host here. It lets the
 * handlers run, follows every activity that is started (and hands results back), and saves a PNG
 * of each window under target/screens/. Optional -Dstart.taps=id,id,... taps those views, one a
 * step, as a user would: id=text types into a field ({captcha} and {sms:phone} stand for what the user
 * reads off the captcha image or the phone), id=0125 drags through those cells of a pattern grid,
 * a tap on a text with a link follows the link. Runs the stand-in servers. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /** Before the application starts: BaseApplication reads the identity SDK server's address. */
    @BeforeClass
    public static void servers() throws Exception {
        AuthServer.start();
        GatewayServer.start();
    }

    @Test
    public void start() throws Exception {
        String[] taps = System.getProperty("start.taps", "").split(",");
        // The user allows the permissions the app asks for (the host shows no prompt to answer).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Deque<Screen> stack = new ArrayDeque<>();
        stack.push(new Screen(Robolectric.buildActivity(SplashActivity.class).setup(), null));
        int tap = 0;
        for (int step = 0; step < 30 && !stack.isEmpty(); step++) {
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            Screen top = stack.peek();
            Activity activity = top.controller.get();
            Screens.save(activity, String.format("%02d-%s", step, activity.getClass().getSimpleName()));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!activity.isFinishing()) {
                    top.controller.pause().stop();
                }
                stack.push(new Screen(Robolectric.buildActivity(cls, next).setup(), asked));
            } else if (activity.isFinishing()) {
                stack.pop();
                top.controller.pause().stop().destroy();
                Screen below = stack.peek();
                if (below != null && !below.controller.get().isFinishing()) {
                    if (top.asked != null) {
                        shadowOf(below.controller.get()).receiveResult(top.asked.intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    below.controller.start().resume();
                }
            } else if (tap < taps.length && !taps[tap].isEmpty()) {
                click(activity, taps[tap++]);
            } else if (!waitForMore(activity)) {
                break;
            }
        }
    }

    /** Gives calls still answering up to 5 s to start or finish something; false when nothing came. */
    private static boolean waitForMore(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult asked;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult asked) {
            this.controller = controller;
            this.asked = asked;
        }
    }

    private static void click(Activity activity, String tap) {
        String idName = tap.split("=")[0];
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        ClickableSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                ? ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class)
                : new ClickableSpan[0];
        if (view != null && tap.contains("=")) {
            String value = tap.substring(tap.indexOf('=') + 1).replace("{captcha}", "" + GatewayServer.lastCaptcha());
            if (value.startsWith("{sms:")) {
                value = GatewayServer.smsCode(value.substring(5, value.length() - 1));
            }
            if (view instanceof EditText) {
                ((EditText) view).setText(value);
            } else {
                int[] cells = new int[value.length()];
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = value.charAt(i) - '0';
                }
                Flow.draw(view, cells);
            }
        } else if (links.length > 0) {
            links[0].onClick(view);
        } else if (view != null) {
            view.performClick();
        }
    }
}
