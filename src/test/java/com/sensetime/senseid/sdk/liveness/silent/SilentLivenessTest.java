/*
 * Robolectric tests for the silent liveness screen and its offline library, with files whose
 * content is just their own name written in place of the licence and models. The first test lets
 * the real screen open a front camera and run until the library rejects the licence. The second
 * test keeps the screen waiting on permissions and drives a PastLicence library by hand. It fails
 * init to show the licence state stays at 0, then forces state 1 and opens the models, and feeds
 * synthetic NV21 frames whose tips reach the screen through its listener. Four good frames in a
 * row finish the screen with RESULT_OK, a face rect, and a bitmap that keeps the bright face.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dradador.jxpolice.Screens;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.sensetime.sample.common.silent.R;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SilentLivenessTest {

    /**
     * Five model file names in the order init and open take them; asset writes each one with its
     * own name as content.
     */
    private static final String[] MODELS = {"M_Detect_Hunter_SmallFace.model", "M_Align_occlusion.model",
            "M_Face_Quality.model", "M_Liveness_Cnn_half.model", "M_Liveness_Antispoofing.model"};

    @Test
    public void screenEndsAtLicenceRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        asset("SenseID_Liveness_Silent.lic");
        // Camera 0 is registered as a front camera with orientation 270, so the screen has a
        // camera to open in Robolectric.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<SilentLivenessActivity> controller = Robolectric.buildActivity(SilentLivenessActivity.class).setup();
        SilentLivenessActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.liveness_preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder); // the camera preview starts; frames are dropped until init
        }
        // Up to 250 rounds of idling plus a 20 ms sleep, about five seconds, give the library's
        // background licence check time to post its refusal.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        String notice = "授权无效，无法检测";
        assertEquals(notice, ((TextView) activity.findViewById(R.id.liveness_tips)).getText().toString());
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(activity).getResultIntent();
        // The error result uses a code at or above RESULT_FIRST_USER, not RESULT_CANCELED.
        assertTrue(shadowOf(activity).getResultCode() >= Activity.RESULT_FIRST_USER);
        assertEquals("STID_E_LICENSE_INVALID", result.getStringExtra("result_sdk_error_code"));
        assertTrue(result.getBooleanExtra("result_deal_error_inner", false));
        Screens.save(activity, "silent_liveness_licence");
        // Moving the controller through pause, stop and destroy ends the screen's lifecycle before
        // the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void framesBehindLicenceGiveTipsAndGoodFramesPass() throws Exception {
        // Permissions not yet answered: the screen waits and has not called init.
        SilentLivenessActivity activity = Robolectric.buildActivity(SilentLivenessActivity.class).setup().get();
        // The screen's own listener, read by reflection. Library events passed to it change the
        // tips text the asserts read.
        OnLivenessListener screen = ReflectionHelpers.getField(activity, "mLivenessListener");
        String[] models = new String[MODELS.length];
        for (int i = 0; i < MODELS.length; i++) {
            models[i] = asset(MODELS[i]);
        }
        // The wrapper starts with a null listener, so the callbacks from the failing init reach no
        // screen; the screen's listener is attached afterwards.
        OnLivenessListenerWrapper wrapper = new OnLivenessListenerWrapper(null);
        PastLicence library = new PastLicence();
        library.initQualityConfig();
        assertFalse(library.init(activity, asset("SenseID_Liveness_Silent.lic"), models[0], models[1], models[2],
                models[3], models[4], wrapper));
        assertEquals(0, library.getLibraryState());
        // From here on the library stands as a passed licence check leaves it.
        wrapper.setListener(screen);
        // createHandle checks each model in turn and reports the missing one by its own code, here
        // the alignment model in second place.
        assertEquals(ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND, library.open(models[0], "missing", models[2], models[3], models[4]));
        assertEquals(ResultCode.OK, library.open(models));
        // Only frames that meet these face-distance and illumination settings and the full quality
        // checks from prepare count as good frames.
        library.setFaceDistanceRate(0.4f, 0.8f);
        library.setIlluminationEnable(true, 1.899f, 4.997f);
        assertEquals(ResultCode.OK, library.prepare(QualityDetectConfig.ALL_QUALITY_DETECT));
        TextView tips = activity.findViewById(R.id.liveness_tips);

        // Background 20 with face luma 60 is too dark while the light check is on.
        input(library, frame(20, 60, 60, 75, false));
        assertEquals("光线太暗，请到明亮处", tips.getText().toString());
        // With the light check off the same dark face passes: the first of the four good frames.
        library.setIlluminationEnable(false, 1.899f, 4.997f);
        input(library, frame(20, 60, 60, 75, false));
        assertEquals("检测中，请保持不动", tips.getText().toString());
        library.setIlluminationEnable(true, 1.899f, 4.997f);
        // A 25x35 oval on the 320x240 frame is too small, so the tip asks the user to come closer.
        input(library, frame(110, 170, 25, 35, false));
        assertEquals("请靠近一点", tips.getText().toString());
        // The same face with a blacked-out mouth area fails the occlusion check.
        input(library, frame(110, 170, 60, 75, true));
        assertEquals("嘴巴被遮挡，请露出面部", tips.getText().toString());
        Screens.save(activity, "silent_liveness_tips");
        // These are the second and third good frames; the screen keeps showing the hold-still tip
        // and does not finish yet.
        for (int i = 0; i < 2; i++) {
            input(library, frame(110, 170, 60, 75, false));
            assertEquals("检测中，请保持不动", tips.getText().toString());
            assertFalse(activity.isFinishing());
        }
        // The fourth good frame in a row finishes the screen with RESULT_OK.
        input(library, frame(110, 170, 60, 75, false));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(new Rect(100, 45, 221, 196), result.getParcelableExtra("result_face_rect"));
        assertTrue(result.getStringExtra("result_image_key").startsWith("silent_liveness_image_"));
        Bitmap face = SilentLivenessActivity.getImageData();
        assertEquals(320, face.getWidth());
        // Luma 170 at the centre against 110 at the corner must keep a red gap of more than 40
        // after conversion to a bitmap.
        assertTrue(Color.red(face.getPixel(160, 120)) > Color.red(face.getPixel(5, 5)) + 40);
    }

    /** The library once its licence check has passed (state 1). */
    static class PastLicence extends OfflineSilentLivenessLibrary {
        /**
         * Sets the library status to 1, as a passed licence check would, then opens the five
         * models with the error code each one reports when missing.
         */
        ResultCode open(String... paths) {
            changeLibraryStatus(1);
            return createHandle(new ModelType(paths[0], ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
                    new ModelType(paths[1], ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
                    new ModelType(paths[2], ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true),
                    new ModelType(paths[3], ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND),
                    new ModelType(paths[4], ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND));
        }
    }

    private static void input(PastLicence library, byte[] frame) {
        // Every frame is 320x240 NV21. Idling the main looper afterwards runs the callbacks the
        // library posts, so the tips are updated before the next assert.
        library.inputData(frame, PixelFormat.NV21, new Size(320, 240), new Rect(40, 0, 280, 240), true, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 320x240 NV21 frame: a textured oval face on a plain background, the mouth covered if asked. */
    private static byte[] frame(int background, int face, int radiusX, int radiusY, boolean coverMouth) {
        // 320*240*3/2 = 115200 bytes: a 76800-byte luma plane followed by a 38400-byte interleaved
        // chroma plane.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // dx and dy scale the offset from the centre (160,120) by the radii, so
                // dx*dx+dy*dy <= 1 is inside the oval. For example, with radiusX 60, x=220 gives
                // dx=1, which is on the edge.
                double dx = (x - 160) / (double) radiusX;
                double dy = (y - 120) / (double) radiusY;
                // Inside the oval the luma alternates face+8 and face-8 in a checkerboard; face
                // 170 gives 178 and 162.
                int luma = dx * dx + dy * dy > 1 ? background : face + ((x + y) % 2 == 0 ? 8 : -8);
                // Darkens the lower middle of the oval: with radiusY 75, dy > 0.32 means rows
                // below about y=144, and |dx| < 0.7 keeps the patch narrower than the face.
                if (coverMouth && dx * dx + dy * dy <= 1 && dy > 0.32 && Math.abs(dx) < 0.7) {
                    luma = 20;
                }
                nv21[y * 320 + x] = (byte) luma;
            }
        }
        // Chroma bytes of 128 carry no colour, so the frame is greyscale.
        Arrays.fill(nv21, 320 * 240, nv21.length, (byte) 128);
        return nv21;
    }

    private static String asset(String name) throws IOException {
        // Files go under the app's files directory in an "assets" folder, and the absolute path is
        // returned for the library to open.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assets/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file.getAbsolutePath();
    }
}
