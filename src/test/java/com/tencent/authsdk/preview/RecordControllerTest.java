/*
 * Tests the face-recording controller under Robolectric, with a SurfaceView shadow whose holder
 * reports the view's own size as its frame. setUp registers a back and a front camera, opens the
 * record screen with a verification code, takes the controller from the surface callback and waits
 * until detection has started. One test feeds a preview frame without a face and lets the
 * detection timeout raise a failure dialog, then retries and exits. The other injects a detection
 * result and steps the main looper's clock through the gif, countdown and recording to the
 * live-detection screen.
 */
package com.tencent.authsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.activity.LiveDetectActivity;
import com.tencent.authsdk.activity.RecordActivity;
import com.tencent.authsdk.media.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The surface shadow applies to every test here, and the qualifiers fix the screen size so the
 * surface frame and screenshots have set dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordControllerTest.FramedSurface.class, qualifiers = "w360dp-h640dp")
public class RecordControllerTest {
    /** A surface whose frame is the view's size, as on a device. */
    @Implements(SurfaceView.class)
    public static class FramedSurface extends ShadowSurfaceView {
        @RealObject
        SurfaceView view;
        /**
         * The frame is computed on each call from the view's current size, so it follows layout
         * changes.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, view.getWidth(), view.getHeight());
            }
        };

        /**
         * Returning one holder for the view's whole life means the callbacks the activity
         * registers are the ones setUp finds.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private ActivityController<RecordActivity> screen;
    private RecordActivity record;
    private RecordController controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthSDKApi.getInstance().init(app, "http://127.0.0.1:9/new/cgi-bin/", "app1", app.getPackageName());
        // Camera id 0 faces back at 90 degrees and id 1 faces front at 270, since facing takes the
        // id's value.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        screen = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("verification_code", "3861")).setup();
        record = screen.get();
        SurfaceView preview = record.findViewById(R.id.sdk_activity_record_preview);
        // The cast holds because getHolder returns the shadow's fake holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each registered callback is taken to be a SurfaceStateCallback whose owner is the
            // controller under test.
            controller = ((SurfaceStateCallback) callback).owner;
            callback.surfaceCreated(holder);
        }
        detect();
        // Display orientation 90 is asserted with the front camera, mounted at 270, in use.
        assertEquals(90, shadowOf(CameraManager.getInstance().getCamera()).getDisplayOrientation());
    }

    /** Waits for the camera, then for the two seconds before detection starts. */
    private void detect() throws InterruptedException {
        // The camera opens off the main thread, so the wait polls until the controller reaches the
        // waiting state.
        until(() -> controller.state == RecordState.RECORD_STATE_WAITE);
        // Id 1 is the front camera registered in setUp.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());
        // The fake clock is advanced rather than the test sleeping, so the two-second delay
        // elapses at once.
        idle(2000);
        assertEquals(RecordState.RECORD_STATE_START_DETECT, controller.state);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long millis) {
        // idleFor runs every main-looper task that falls due within the given time, advancing
        // Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean shown(int id) {
        return record.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Dialog failAfterTimeout() throws Exception {
        // 640 * 480 * 3 / 2 is 460800 bytes, the size of one 640 by 480 NV21 frame; this
        // zero-filled frame yields the no-face state.
        shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        idle(0);
        assertEquals(RecordState.RECORD_STATE_DETECT_NOTHING, controller.state);
        // After 9900 ms no dialog exists yet and after 100 ms more one is showing, pinning the
        // timeout at 10000 ms.
        idle(9900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void noFaceEndsInFailureDialogWhoseRetryRestartsAndExitCloses() throws Exception {
        Dialog dialog = failAfterTimeout();
        Screens.save(record, "sdk_record_no_face");
        assertEquals("未检测到人脸，请正对屏幕", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertEquals("检测超时", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        Camera first = CameraManager.getInstance().getCamera();
        // Retry must open a new camera object and release the old one, then run detection again
        // from the start.
        dialog.findViewById(R.id.right).performClick();
        assertFalse(dialog.isShowing());
        detect();
        assertNotSame(first, CameraManager.getInstance().getCamera());
        assertTrue(shadowOf(first).isReleased());

        // Clears the previous dialog so getLatestDialog returns the one shown by the second
        // timeout.
        ShadowDialog.reset();
        // The left button exits, finishing the activity.
        failAfterTimeout().findViewById(R.id.left).performClick();
        assertTrue(record.isFinishing());
        // Stopped on pause, the recorder is stopped again on destroy: nothing is left to stop.
        screen.pause().stop();
        until(() -> controller.state == RecordState.RECORD_STATE_STOPPED);
        screen.destroy();
        idle(0);
        assertEquals(RecordState.RECORD_STATE_STOPPED, controller.state);
    }

    @Test
    public void goodFaceGoesThroughGifCountdownAndRecordingToLiveDetect() throws Exception {
        // Gives camera 1 a 480p profile: MPEG-4 container, H.264 at 640 by 480, 30 fps and 2
        // Mbit/s, with AAC audio.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(10, 0,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480,
                MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // The message's first argument is 0, the value this test uses to make detection succeed.
        controller.handler.obtainMessage(RecordController.MSG_UPDATE_DETECT_STATE, 0, 0).sendToTarget();
        idle(0);
        assertTrue(shown(R.id.sdk_activity_record_eye_gif));
        // The eye gif shows for two seconds before the tracking tips replace it.
        idle(2000);
        assertTrue(shown(R.id.sdk_activity_record_track_tips) && !shown(R.id.sdk_activity_record_eye_gif));
        // Four more seconds of countdown lead to recording starting and the verification code
        // being shown.
        idle(4000);
        until(() -> controller.state == RecordState.RECORD_STATE_START_RECORD_SUCC);
        assertTrue(shown(R.id.sdk_activity_record_verity_code));
        Screens.save(record, "sdk_record_code");

        // After six seconds of recording the controller stops, releasing the camera, so the
        // manager no longer holds one.
        idle(6000);
        until(() -> controller.state == RecordState.RECORD_STATE_RECORD_STOPPED);
        assertNull(CameraManager.getInstance().getCamera());
        // The live-detection screen is started 500 ms after recording stops, carrying the code and
        // the video's path.
        idle(500);
        Intent next = shadowOf(record).getNextStartedActivity();
        assertEquals(LiveDetectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3861", next.getStringExtra("verification_code"));
        // The video is an .mp4 stored in a folder named authsdk.
        File video = new File(next.getStringExtra("video_path"));
        assertEquals("authsdk", video.getParentFile().getName());
        assertTrue(video.getName().endsWith(".mp4"));
    }
}
