/*
 * Robolectric tests that open the identity SDK's activities one by one against a locally started
 * AuthServer, checking the texts shown, the input rules and the results handed back. setUp
 * initialises AuthSDKApi with that server, sets the normal identity type, and installs a callback
 * that stores the last result intent in a one-slot array. Tests that need another flow change the
 * identity type before they open activities. Activities are built separately, so each test reads
 * the intent an activity started and opens the next one with it. It uses await and the main looper
 * to let server answers arrive. screen saves a screenshot and returns the visible texts, so that
 * assertions can look for labels followed by '|'.
 */
package com.tencent.authsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.jxpolice.Screens;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AuthServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthSdkScreensTest {
    /**
     * The Robolectric application, used for permissions and SDK initialisation.
     */
    private Application app;
    /**
     * A one-element array, so the callback lambda can store the intent it receives; the tests read
     * result[0] after the SDK has reported.
     */
    private final Intent[] result = new Intent[1];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE");
        // AuthServer.start runs before every test, and its return value is passed as the SDK's
        // server argument together with an app ID and this package's name.
        AuthSDKApi.getInstance().init(app, AuthServer.start(), "app1", app.getPackageName());
        AuthSDKApi.getInstance().setIdentityType(AuthSDKApi.NORMAL_IDENTITY_TYPE);
        // Replaces any earlier callback, so result[0] only ever holds intents from the current
        // test.
        SdkConfig.setCallback(data -> result[0] = data);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through its create, start and resume steps before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run until the stand-in's answer has been handled. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep followed by a main-looper idle, about five seconds,
        // then the condition must hold.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String started(Activity a) {
        // peekNextStartedActivity leaves the intent queued, so a later getNextStartedActivity
        // still sees it; this returns null when nothing has started.
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A hidden view returns "" before its children are visited, so anything inside a GONE or
        // INVISIBLE parent never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons are TextViews, so their labels are collected too, each followed by '|'. An
            // assertion such as contains("张三|") therefore matches a whole field and not just a
            // prefix.
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String screen(Activity a, String name) throws Exception {
        Screens.save(a, name);
        // The action bar's custom view is read first, followed by the whole decor view, which
        // means getActionBar must return a bar with a custom view set.
        return texts(a.getActionBar().getCustomView()) + texts(a.getWindow().getDecorView());
    }

    private static IDCardInfo card() {
        // A complete card used by both the front and back result pages.
        return new IDCardInfo.Builder().name("张三").IDcard("11010519491231002X").IDcard_address("北京市")
                .authority("北京市公安局").valid_date("2015.01.01-2035.01.01").build();
    }

    @Test
    public void startMainPageAsksForTheAppsAuthorisationAndStopsAtTheRefusal() throws Exception {
        // A bare Activity acts as the host app that calls into the SDK.
        Activity host = open(Activity.class, new Intent());
        // The host page intent, the token and an empty callback are handed to the SDK, and the
        // page is what the result screen's back button later opens.
        AuthSDKApi.getInstance().startMainPage(host, new Intent("host.page"), "token-1", data -> { });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainSdkActivity.class.getName(), started.getComponent().getClassName());
        MainSdkActivity main = open(MainSdkActivity.class, started);
        assertTrue(screen(main, "sdk_main").contains("正在验证应用授权"));
        await(main::isFinishing);
        assertEquals("应用未获授权，无法使用身份验证服务", ShadowToast.getTextOfLatestToast());
        // After the refusal, nothing further has been started.
        assertNull(started(main));
        // Behind the refusal: the result screen's back button opens the page the host handed in.
        DetectResultActivity done = open(DetectResultActivity.class, new Intent().putExtra("error_code", 0));
        // The button field is read directly because the test shares the activity's package.
        done.hostBackButton.performClick();
        assertEquals("host.page", shadowOf(done).getNextStartedActivity().getAction());
    }

    @Test
    public void idcardOcrAndAlbumShowTheirTexts() throws Exception {
        IdcardOcrActivity ocr = open(IdcardOcrActivity.class, new Intent());
        String shown = screen(ocr, "sdk_idcard_ocr");
        assertTrue(shown, shown.contains("身份证识别|") && shown.contains("开始拍摄") && shown.contains("《身份验证服务协议》"));
        // The detect button is enabled when the OCR page opens.
        assertTrue(ocr.findViewById(com.dradador.jxpolice.R.id.sdk_activity_idcard_ocr_detect).isEnabled());

        AlbumActivity album = open(AlbumActivity.class, new Intent().putExtra("ocr_type", 1));
        boolean[] loaded = {false};
        // The album fills its adapter asynchronously, and the observer marks the first
        // notifyDataSetChanged.
        album.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        // Up to 100 rounds of 20 ms, about two seconds, for the album to load.
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        shown = screen(album, "sdk_album");
        assertTrue(shown, shown.contains("选择国徽面照片|") && shown.contains("取消"));
    }

    @Test
    public void idcardResultShowsFrontInputAndBackPages() throws Exception {
        IdcardOcrResultActivity front = open(IdcardOcrResultActivity.class, new Intent().putExtra("idcard_info", card()));
        String shown = screen(front, "sdk_idcard_result_front");
        assertTrue(shown, shown.contains("请核对识别结果") && shown.contains("张三|") && shown.contains("11010519491231002X|"));

        // With the no-OCR type and no card extra, the same activity shows manual input fields.
        AuthSDKApi.getInstance().setIdentityType(AuthSDKApi.NO_OCR_IDENTITY_TYPE);
        IdcardOcrResultActivity input = open(IdcardOcrResultActivity.class, new Intent());
        TextView name = input.findViewById(com.dradador.jxpolice.R.id.sdk_activity_idcard_input_name);
        TextView id = input.findViewById(com.dradador.jxpolice.R.id.sdk_activity_idcard_input_idcard);
        View next = input.findViewById(com.dradador.jxpolice.R.id.sdk_activity_idcard_result_btn_next);
        // A name containing a middle dot and an ID number ending in a lowercase x are both
        // accepted.
        name.setText("阿依古丽·买买提");
        id.setText("11010519491231002x");
        assertTrue(next.isEnabled());
        shown = screen(input, "sdk_idcard_result_input");
        assertTrue(shown, shown.contains("拍摄身份证，自动识别") && shown.contains("《身份验证服务协议》"));
        // Each of these is refused: a wrong final check character, month 13, and only 16 digits.
        for (String bad : new String[]{"110105194912310021", "110105194913310025", "1101051949123100"}) {
            id.setText(bad);
            assertFalse(bad, next.isEnabled());
        }
        id.setText("11010519491231002X");
        // A Latin-letter name disables the next button.
        name.setText("Tom");
        assertFalse(next.isEnabled());
        name.setText("张三");
        next.performClick();
        // A valid name and ID number lead, after the server answers, to the live detection page.
        await(() -> started(input) != null);
        assertEquals(IdentityDetectActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        // This number passes the checks that leave the button usable, but the click ends in the
        // invalid-number toast and starts nothing.
        id.setText("990105194912310023");
        next.performClick();
        await(() -> "身份证号码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(input));
        assertTrue(AuthSDKApi.getInstance().checkNameValid("张三"));
        assertFalse(AuthSDKApi.getInstance().checkNameValid("张"));
        assertFalse(AuthSDKApi.getInstance().checkNameValid(""));

        // With only the back side read, clicking next sends the card's authority and validity,
        // with identity status true, straight to the callback.
        AuthSDKApi.getInstance().setIdentityType(AuthSDKApi.ONLY_BACK_OCR_IDENTITY_TYPE);
        IdcardOcrResultActivity back = open(IdcardOcrResultActivity.class, new Intent().putExtra("idcard_info", card()));
        shown = screen(back, "sdk_idcard_result_back");
        assertTrue(shown, shown.contains("北京市公安局|") && shown.contains("2015.01.01-2035.01.01|"));
        back.findViewById(com.dradador.jxpolice.R.id.sdk_activity_idcard_result_btn_next).performClick();
        IDCardInfo returned = result[0].getParcelableExtra("extra_idcard_info");
        assertEquals("2015.01.01-2035.01.01", returned.getValid_date());
        assertEquals("北京市公安局", returned.getAuthority());
        assertTrue(result[0].getBooleanExtra("extra_identity_status", false));
    }

    @Test
    public void phoneVeritySendsAndChecksTheSmsCode() throws Exception {
        PhoneVerityActivity phone = open(PhoneVerityActivity.class, new Intent());
        String shown = screen(phone, "sdk_phone_verity");
        assertTrue(shown, shown.contains("手机号验证|") && shown.contains("获取验证码|") && shown.contains("下一步"));
        // A number starting with 12, a 10-digit number, and a number with a letter all keep the
        // send button disabled.
        for (String bad : new String[]{"12812345678", "1381234567", "1381234567a"}) {
            phone.phoneInput.setText(bad);
            assertFalse(bad, phone.getCodeButton.isEnabled());
        }
        // A code containing a letter keeps next disabled.
        phone.codeInput.setText("12a45");
        assertFalse(phone.nextButton.isEnabled());
        phone.phoneInput.setText("13812345678");
        phone.getCodeButton.performClick();
        // The countdown label shows the first tick, 59 s, once the send is accepted.
        await(() -> phone.getCodeButton.getText().toString().equals("获取验证码59s"));
        assertFalse(phone.getCodeButton.isEnabled());
        phone.phoneInput.setText("13812345678"); // an edit during the countdown does not allow a second send
        assertFalse(phone.getCodeButton.isEnabled());
        String code = AuthServer.smsCode("13812345678");
        // The wrong code is chosen so that it always differs from the real one.
        phone.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        phone.nextButton.performClick();
        // A wrong code shows the error text and starts nothing.
        await(() -> phone.errorText.getVisibility() == View.VISIBLE);
        shown = screen(phone, "sdk_phone_verity_wrong_code");
        assertTrue(shown, shown.contains("验证码错误，请重新输入|"));
        phone.codeInput.setText(code);
        assertTrue(phone.nextButton.isEnabled()); // a valid code with the agreement ticked
        phone.nextButton.performClick();
        await(() -> started(phone) != null);
        assertEquals(IdcardOcrActivity.class.getName(), started(phone));

        // every send counts down from 60 again; the sixth to one phone is refused and may be tried again
        PhoneVerityActivity again = open(PhoneVerityActivity.class, new Intent());
        for (int send = 2; send <= 6; send++) {
            // Advancing the main looper 61 seconds lets the previous 60-second countdown run out
            // before the next send.
            shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
            again.getCodeButton.performClick();
            // Sends two to five each restart the countdown, while the sixth shows the error text
            // instead.
            await(send < 6 ? () -> again.getCodeButton.getText().toString().endsWith("59s") : () -> again.errorText.isShown());
        }
        assertEquals("验证码发送次数过多，请稍后再试", again.errorText.getText().toString());
        // After the refusal, the send button is enabled again.
        assertTrue(again.getCodeButton.isEnabled());
        again.phoneInput.setText("1381234567");
        again.codeInput.setText("123456");
        again.nextButton.performClick();
        // With a 10-digit phone number, the next click opens no visible dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void liveCodeOpensRecordAndTheUploadedVideoEndsInTheVerdictForTheApp() throws Exception {
        // With the live-detect-only type and user details set, startAuth goes straight to the
        // detection page.
        AuthSDKApi.getInstance().setIdentityType(AuthSDKApi.ONLY_LIVE_DETECT_IDENTITY_TYPE);
        AuthSDKApi.getInstance().setUserInfo("张三", "11010519491231002X");
        Activity host = open(Activity.class, new Intent());
        AuthSDKApi.getInstance().startAuth(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IdentityDetectActivity.class.getName(), started.getComponent().getClassName());
        IdentityDetectActivity detect = open(IdentityDetectActivity.class, started);
        String shown = screen(detect, "sdk_identity_detect");
        assertTrue(shown, shown.contains("活体检测|") && shown.contains("出现数字后") && shown.contains("开始验证")
                && shown.contains("《身份验证服务协议》"));
        detect.findViewById(com.dradador.jxpolice.R.id.sdk_identity_detect_verify_btn).performClick();
        await(() -> started(detect) != null);
        Intent record = shadowOf(detect).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        String code = record.getStringExtra("verification_code");
        // The code passed on to recording is four digits.
        assertTrue(code, code.matches("\\d{4}"));

        File video = File.createTempFile("live", ".mp4");
        // The path with an extra "x" does not exist, and the screen finishes by starting a result
        // with error 607.
        LiveDetectActivity live = open(LiveDetectActivity.class, new Intent().putExtra("verification_code", code).putExtra("video_path", video.getPath() + "x"));
        await(live::isFinishing);
        assertEquals(607, shadowOf(live).getNextStartedActivity().getIntExtra("error_code", -1));
        // With an ftyp box header written, the file counts as a video and the upload can proceed.
        Files.write(video.toPath(), "\0\0\0\030ftypmp42isom".getBytes("ISO-8859-1"));
        live = open(LiveDetectActivity.class, new Intent().putExtra("verification_code", code).putExtra("video_path", video.getPath()));
        screen(live, "sdk_live_detect");
        await(live::isFinishing);
        // The uploaded video file is deleted once the check is done.
        assertFalse(video.exists());
        Intent verdict = shadowOf(live).getNextStartedActivity();
        assertEquals(0, verdict.getIntExtra("error_code", -1));
        DetectResultActivity ok = open(DetectResultActivity.class, verdict);
        shown = screen(ok, "sdk_detect_result_success");
        assertTrue(shown, shown.contains("验证成功|") && shown.contains("本人身份核验已通过") && shown.contains("完成|"));
        ok.resultButton.performClick();
        // The result button sends the callback a 32-character lowercase hex token with identity
        // status true.
        assertTrue(result[0].getStringExtra("extra_token").matches("[0-9a-f]{32}"));
        assertTrue(result[0].getBooleanExtra("extra_identity_status", false));
    }

    @Test
    public void detectResultShowsManualCheckAfterThreeFailures() throws Exception {
        DetectResultActivity fail = null;
        // Each failure page opened with error 609 adds to a count kept across openings, and only
        // the third shows the manual-check button.
        for (int i = 1; i <= 3; i++) {
            fail = open(DetectResultActivity.class, new Intent().putExtra("error_code", 609).putExtra("error_reason", "嘴唇动作不明显"));
            assertEquals(i == 3, fail.manualCheckButton.getVisibility() == View.VISIBLE);
        }
        String shown = screen(fail, "sdk_detect_result_fail");
        assertTrue(shown, shown.contains("验证失败|") && shown.contains("失败原因：嘴唇动作不明显") && shown.contains("重新验证|")
                && shown.contains("人工审核|") && shown.contains("返回|") && shown.contains("嘴唇动作明显"));
    }
}
