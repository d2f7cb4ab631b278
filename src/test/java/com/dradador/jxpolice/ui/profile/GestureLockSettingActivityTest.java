/*
 * Robolectric tests for GestureLockSettingActivity, reached from GestureLockActivity, from
 * SplashActivity, and through the forget path that runs CheckActivity and the liveness screen.
 * Each test begins from the same setup: GatewayServer is running, a user is logged in, and the
 * permissions are granted. The gesture open flag and the pattern are stored per user guid, which
 * is why most assertions read SharePrefManager with that guid. Because activities built separately
 * do not pass results to each other, returnTo, faceChecked and verifyFromSplash hand result codes
 * back to the caller themselves. The tests cover the rules for drawing a pattern (at least four
 * points, and two matching drawings), asking for the old pattern before an edit, the face check
 * behind "forget", and the lockout after repeated wrong drawings.
 */
package com.dradador.jxpolice.ui.profile;

import static com.dradador.jxpolice.Flow.draw;
import static com.dradador.jxpolice.Flow.idle;
import static com.dradador.jxpolice.Flow.next;
import static com.dradador.jxpolice.Flow.tap;
import static com.dradador.jxpolice.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Switch;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.dradador.jxpolice.ui.SplashActivity;
import com.dradador.jxpolice.ui.main.MainActivity;
import com.dradador.jxpolice.ui.person.CheckActivity;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GatewayServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureLockSettingActivityTest {
    /**
     * The guid GatewayServer returns for this test's user; every gesture preference below is keyed
     * by it.
     */
    private String guid;

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
        guid = GatewayServer.addUser("13900000020", "pass20");
        SharePrefManager.setFirstLogin(false);
        // The login is stored with auth status "0" and with empty name, ID and token, so no test
        // starts from a verified identity unless it stores one itself.
        SharePrefManager.setLoginInfo("13900000020", "pass20", guid, "0", "", "", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Hands the result of `callee` (started for result by `caller`) back to `caller`. */
    private static void returnTo(Activity caller, Activity callee) {
        // A new intent naming only the callee's class serves as the request intent that
        // receiveResult matches against what the caller started, and the callee's recorded code
        // and data are passed on unchanged.
        shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    private static String tip(Activity activity) {
        // Reads the instruction text shown above the lock view, which changes after each drawing.
        return ((TextView) activity.findViewById(R.id.gesture_edit_tip)).getText().toString();
    }

    private static void drawOn(Activity activity, int... cells) {
        // Flow.draw traces the given cell indices across the lock view in the order they are
        // passed.
        draw(activity.findViewById(R.id.gesture_edit_lockView), cells);
    }

    private GestureLockSettingActivity editFromTheLockScreen() {
        // Opens the lock screen and taps its edit row, so the editor is reached the way a user
        // reaches it and not built directly.
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        tap(lock, R.id.layout_gesture_edit);
        return next(lock, GestureLockSettingActivity.class);
    }

    @Test
    public void switchTurnsTheLockOnAndOff() throws Exception {
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        Switch gestureSwitch = lock.findViewById(R.id.switch_gesture);
        // With no pattern stored for this guid, the switch starts unchecked.
        assertFalse(gestureSwitch.isChecked());
        gestureSwitch.performClick();
        assertTrue(SharePrefManager.getGestureOpen(guid));
        // Lets pending UI work run for 500 ms before the screenshot is taken.
        idle(500);
        Screens.save(lock, "gesture-lock");
        gestureSwitch.performClick();
        assertFalse(SharePrefManager.getGestureOpen(guid));
    }

    @Test
    public void settingAPatternNeedsFourPointsAndTwoMatchingDrawings() throws Exception {
        GestureLockSettingActivity set = editFromTheLockScreen();
        // Opening the editor with no stored pattern shows a toast asking the user to set one.
        assertEquals("请设置手势", ShadowToast.getTextOfLatestToast());
        // Three points are refused with the four-point message, while 0,1,2,5 is accepted as a
        // first drawing.
        drawOn(set, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", tip(set));
        drawOn(set, 0, 1, 2, 5);
        assertEquals("再次绘制解锁图案", tip(set));
        Screens.save(set, "gesture-set-first");
        // A second drawing that differs only in its last cell is refused, and nothing is stored
        // until two drawings match.
        drawOn(set, 0, 1, 2, 4);
        assertEquals("两次绘制图案不一致，请重新绘制", tip(set));
        assertEquals(null, SharePrefManager.getGesture(guid));
        drawOn(set, 0, 1, 2, 5);
        // Once the drawings match, the activity finishes, stores the cells in the order drawn, and
        // turns the lock on.
        assertTrue(set.isFinishing());
        assertEquals(Arrays.asList(0, 1, 2, 5), SharePrefManager.getGesture(guid));
        assertTrue(SharePrefManager.getGestureOpen(guid));
    }

    @Test
    public void editAsksForTheOldPatternFirst() {
        SharePrefManager.setGesture(guid, Arrays.asList(0, 1, 2, 5));
        GestureLockSettingActivity set = editFromTheLockScreen();
        // Because a pattern is already stored, the first drawing is checked against it; a wrong
        // one leaves the stored pattern unchanged.
        drawOn(set, 0, 3, 6, 7);
        assertEquals(Arrays.asList(0, 1, 2, 5), SharePrefManager.getGesture(guid));
        drawOn(set, 0, 1, 2, 5);
        assertEquals("请绘制新密码", tip(set));
        // The new pattern has to be drawn twice, just as when a pattern is first set.
        drawOn(set, 6, 7, 8, 5);
        drawOn(set, 6, 7, 8, 5);
        assertTrue(set.isFinishing());
        assertEquals(Arrays.asList(6, 7, 8, 5), SharePrefManager.getGesture(guid));
    }

    @Test
    public void forgetRunsTheFaceCheckWhichEndsAtTheLicenceRefusal() throws Exception {
        File licence = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assets/SenseID_Liveness_Silent.lic");
        licence.getParentFile().mkdirs();
        // The licence file holds arbitrary text, so the liveness screen finishes with the
        // licence-invalid error code.
        Files.write(licence.toPath(), "licence".getBytes());
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        tap(lock, R.id.layout_gesture_forget);
        GestureLockSettingActivity set = next(lock, GestureLockSettingActivity.class);
        // The forget row leads through a chain of three activities: the editor starts
        // CheckActivity, which starts the liveness screen.
        CheckActivity check = next(set, CheckActivity.class);
        SilentLivenessActivity live = next(check, SilentLivenessActivity.class);
        waitFor(live::isFinishing);
        assertEquals("STID_E_LICENSE_INVALID", shadowOf(live).getResultIntent().getStringExtra("result_sdk_error_code"));
        // Passing the refusal back makes CheckActivity finish with RESULT_CANCELED, and passing
        // that on makes the editor finish as well.
        returnTo(check, live);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        returnTo(set, check);
        assertTrue(set.isFinishing());
    }

    /** The face check behind the licence: the liveness screen's success is handed to CheckActivity. */
    private static CheckActivity faceChecked(CheckActivity check) {
        // A 320x240 grey bitmap with an oval drawn by a default Paint is put into the liveness
        // screen's static face field, where CheckActivity is to find it. The oval's bounds are the
        // same as the face rect SilentLivenessTest expects.
        Bitmap face = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.DKGRAY);
        new Canvas(face).drawOval(100, 45, 221, 196, new Paint());
        ReflectionHelpers.setStaticField(SilentLivenessActivity.class, "face", face);
        // Waits until CheckActivity has started the liveness screen, then answers that start with
        // RESULT_OK and an empty intent.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        return check;
    }

    @Test
    public void checkPostsTheFaceAndPassesOnlyTheUsersOwnIdentity() throws Exception {
        GatewayServer.setIdentity(guid, "张三", "11010519491231002X");
        // The stored name differs from the name GatewayServer holds for the same ID number, so the
        // check must end with the mismatch toast.
        SharePrefManager.setLoginInfo("13900000020", "pass20", guid, "1", "李四", "11010519491231002X", "");
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        Screens.save(check, "check");
        tap(check, R.id.btn_check);
        // The receiver of a method reference is evaluated when the reference is created, so
        // faceChecked runs first and waitFor then polls isFinishing.
        waitFor(faceChecked(check)::isFinishing);
        assertEquals("姓名与身份证号不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());

        SharePrefManager.setLoginInfo("13900000020", "pass20", guid, "1", "张三", "11010519491231002X", "");
        // Opening the editor with cmd "forget" makes it start CheckActivity right away, as the
        // next call shows.
        GestureLockSettingActivity set = Robolectric.buildActivity(GestureLockSettingActivity.class,
                new Intent().putExtra("cmd", "forget")).setup().get();
        check = faceChecked(next(set, CheckActivity.class));
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        returnTo(set, check);
        // When the check succeeds, the editor toasts and accepts a fresh first drawing without
        // asking for the old pattern.
        assertEquals("认证成功，请重新绘制图案", ShadowToast.getTextOfLatestToast());
        drawOn(set, 0, 1, 2, 5);
        assertEquals("再次绘制解锁图案", tip(set));
    }

    /** The splash asks for the pattern; its result goes back to the splash as the program joins them. */
    private static Intent verifyFromSplash(int... drawing) throws Exception {
        // Turns the lock on with pattern 0,1,2,5 for the stored user, so the splash asks for
        // verification before anything else.
        SharePrefManager.setGestureOpen(SharePrefManager.getUserGuid(), true);
        SharePrefManager.setGesture(SharePrefManager.getUserGuid(), Arrays.asList(0, 1, 2, 5));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent asked = shadowOf(splash).getNextStartedActivity();
        GestureLockSettingActivity verify = Robolectric.buildActivity(GestureLockSettingActivity.class, asked).setup().get();
        // Each group of four cells is one drawing. A length that is not a multiple of four would
        // pad the last group with zeros, because copyOfRange fills past the end.
        for (int i = 0; i < drawing.length; i += 4) {
            drawOn(verify, Arrays.copyOfRange(drawing, i, i + 4));
        }
        Screens.save(verify, "gesture-verify");
        assertTrue(verify.isFinishing());
        // Only the result code is passed back, with null data, and the splash then starts its next
        // screen.
        shadowOf(splash).receiveResult(asked, shadowOf(verify).getResultCode(), null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void verifyFromTheSplashLetsTheAppGoOnOrSendsToLogin() throws Exception {
        Intent main = verifyFromSplash(0, 1, 2, 5);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("islogin", false));

        // Twenty cells make five wrong drawings, and these end in the too-many-errors toast, a
        // move to LoginActivity, and a cleared login.
        Intent login = verifyFromSplash(1, 2, 5, 8, 1, 2, 5, 8, 1, 2, 5, 8, 1, 2, 5, 8, 1, 2, 5, 8);
        assertEquals("错误次数过多", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(SharePrefManager.isLogin());
    }
}
