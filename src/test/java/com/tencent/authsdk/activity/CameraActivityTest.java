/*
 * Drives the ID-card capture flow end to end under Robolectric. A shadowed camera returns a drawn
 * card as JPEG, a content provider serves one album picture, and a local HTTP server records each
 * form POST and answers with recognition JSON chosen by its side field. The test fires the surface
 * callbacks so preview starts, shoots, retries, shoots and uploads the front side, then picks the
 * back side from the album. Finally it hands the album's result back to the camera activity and
 * checks that the merged card data reaches the result screen.
 */
package com.tencent.authsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.Screens;
import com.sun.net.httpserver.HttpServer;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.media.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The camera shadow applies to every test in the class, and the qualifiers fix the screen at 360
 * by 640 dp so layouts and saved screenshots have a set size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.PhotoCamera.class, qualifiers = "w360dp-h640dp")
public class CameraActivityTest {
    /** A camera whose shutter gives the JPEG of a card held in the middle of the frame. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The real Camera is passed back to the picture callback as its camera argument.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback runs, synchronously inside takePicture, so the UI can be
            // asserted right after the click; rotating the 600 by 800 card by -90 degrees makes a
            // JPEG 800 wide and 600 high.
            jpeg.onPictureTaken(jpeg(card(600, 800, "人像面"), -90), camera);
        }
    }

    /** MediaStore's images: one row per picture in the album. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; the test fills it before
         * registering the provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Empty paths give an empty cursor that still has the requested columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Every projected column gets the path except the MIME type column, so
                    // whichever column the album reads for the image location holds the file path.
                    row[i] = projection[i].equals(MediaStore.Images.Media.MIME_TYPE) ? "image/jpeg" : path;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The light card spans 80% of the width and 0.52 of the width in height, centred vertically;
     * for 600 by 800 that is x 60 to 540 and y 244 to 556, a 480 by 312 rectangle whose
     * height-to-width ratio is 0.65.
     */
    static Bitmap card(int width, int height, String text) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(0xFFE8F0FF);
        canvas.drawRect(width * 0.1f, height / 2f - width * 0.26f, width * 0.9f, height / 2f + width * 0.26f, paint);
        paint.setColor(Color.BLUE);
        paint.setTextSize(width / 8f);
        canvas.drawText(text, width * 0.3f, height / 2f, paint);
        return bitmap;
    }

    /**
     * The rotation is applied before compressing at quality 90, so the bytes carry already-rotated
     * pixels.
     */
    static byte[] jpeg(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
     * results posted from background threads are delivered; the final assert fails the test if the
     * condition never became true.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown.
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void idcardShotRetryUploadThenAlbumBackSideOpensResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activities do not stop to request permissions.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back camera at id 0 whose sensor is mounted at 90 degrees; the test later expects id 0
        // to be the one opened.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Written from the server's handler thread and read by the test thread, hence a concurrent
        // list.
        List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back when building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            // The \A delimiter reads the whole body as one token, which is then split into
            // URL-encoded pairs; only values are decoded.
            for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
                form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
            form.put("path", exchange.getRequestURI().getPath());
            forms.add(form);
            // Side "0" is answered with the portrait-side fields, any other side with issuing
            // authority and validity; errorcode 0 marks success.
            byte[] body = ("{\"errorcode\":0,\"data\":" + ("0".equals(form.get("side"))
                    ? "{\"name\":\"张三\",\"IDcard\":\"11010519491231002X\",\"IDcard_address\":\"北京市\"}"
                    : "{\"authority\":\"北京市公安局\",\"valid_date\":\"2015.01.01-2035.01.01\"}") + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The base URL ends in /new/cgi-bin/, so the OCR request is expected to arrive at
            // /new/cgi-bin/ocr.php.
            AuthSDKApi.getInstance().init(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/new/cgi-bin/", "app1", app.getPackageName());
            AuthSDKApi.getInstance().setIdentityType(AuthSDKApi.NORMAL_IDENTITY_TYPE);
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            SurfaceView surface = camera.findViewById(R.id.sdk_activity_camera_camera_surfaceview);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // Robolectric does not create surfaces by itself; calling surfaceCreated on each
            // registered callback is what opens the camera and starts preview.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());
            TextView tip = camera.findViewById(R.id.sdk_activity_camera_tip);
            View shutter = camera.findViewById(R.id.sdk_activity_camera_shutter_btn);
            View retry = camera.findViewById(R.id.sdk_activity_camera_retry_btn);
            View upload = camera.findViewById(R.id.sdk_activity_camera_upload_btn);
            assertEquals("请拍摄身份证人像面", tip.getText().toString());

            shutter.performClick();
            assertTrue(shown(retry) && shown(upload) && !shown(shutter) && !shown(tip));
            Screens.save(camera, "sdk_camera_shot");
            // Each shot is saved under the app's external files directory in an authsdk folder, so
            // exactly one file exists after one shot.
            File[] shots = new File(app.getExternalFilesDir(null), "authsdk").listFiles();
            assertEquals(1, shots.length);
            // Retry must delete that file and restart preview with the shutter enabled again.
            retry.performClick();
            assertFalse(shots[0].exists());
            assertTrue(shown(shutter) && shutter.isEnabled() && !shown(upload));
            assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());

            shutter.performClick();
            upload.performClick();
            // The upload runs in the background; the tip switching to the back-side prompt shows
            // the front result was accepted.
            until(() -> "请拍摄身份证国徽面".equals(tip.getText().toString()));
            assertEquals("人像面识别成功", ShadowToast.getTextOfLatestToast());
            Map<String, String> front = forms.get(0);
            assertEquals("/new/cgi-bin/ocr.php", front.get("path"));
            assertEquals("0", front.get("side"));
            byte[] image = Base64.getDecoder().decode(front.get("image"));
            Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
            // A 0.65 ratio means the sent image is cropped to the card rectangle (312 / 480)
            // rather than the whole 800 by 600 photo.
            assertEquals(0.65, (double) sent.getHeight() / sent.getWidth(), 0.01);
            int corner = sent.getPixel(sent.getWidth() / 8, sent.getHeight() / 8);
            // One eighth in from the crop's corner lies inside the light card (red 232, blue 255),
            // whereas the dark grey background would fail both checks.
            assertTrue(Color.red(corner) > 200 && Color.blue(corner) > 200);
            assertTrue(shown(shutter) && shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());

            File picture = new File(app.getFilesDir(), "back.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The back-side card is drawn landscape, 800 by 520, and stored unrotated; its
                // card rectangle also has the 0.65 ratio.
                out.write(jpeg(card(800, 520, "国徽面"), 0));
            }
            Media.paths.add(picture.getPath());
            // Registered under MediaStore's authority, so the album's image queries reach this
            // provider.
            Robolectric.setupContentProvider(Media.class, "media");
            camera.funcButton.performClick();
            Intent request = shadowOf(camera).getNextStartedActivity();
            // With the front side done, the album is asked for the back side, type 1.
            assertEquals(1, request.getIntExtra("ocr_type", -1));
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, request).setup().get();
            // The album loads its list off the main thread, hence the wait.
            until(() -> album.adapter.getCount() == 1);
            Screens.save(album, "sdk_album_pick");
            GridView grid = album.findViewById(R.id.sdk_activity_album_grid);
            ImageView cell = grid.getChildAt(0).findViewById(R.id.sdk_album_item_image);
            // Thumbnails are also decoded asynchronously, so the screenshot is saved again once
            // the cell has an image.
            until(() -> cell.getDrawable() != null);
            Screens.save(album, "sdk_album_pick");
            grid.getChildAt(0).performClick();
            assertTrue(album.isFinishing());
            // Picking a cell finishes the album and returns the picture's path under "url".
            assertEquals(picture.getPath(), shadowOf(album).getResultIntent().getStringExtra("url"));
            // Activities built separately are not linked, so the album's result is delivered to
            // the camera activity by hand.
            shadowOf(camera).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
            // The back side is uploaded and, on success, the camera activity finishes.
            until(camera::isFinishing);
            assertEquals("1", forms.get(1).get("side"));
            Intent next = shadowOf(camera).getNextStartedActivity();
            assertEquals(IdcardOcrResultActivity.class.getName(), next.getComponent().getClassName());
            // The card info combines the front response's name and number with the back response's
            // authority and validity.
            IDCardInfo info = next.getParcelableExtra("idcard_info");
            assertEquals("张三", info.getName());
            assertEquals("11010519491231002X", info.getIDcard());
            assertEquals("北京市公安局", info.getAuthority());
            assertEquals("2015.01.01-2035.01.01", info.getValid_date());
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
