// Stand-in for the native silent-liveness engine: the JNI stand-in (stubs/native/silent_liveness.c) hands every call here.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.HandleResult;
import com.sensetime.senseid.sdk.liveness.silent.common.JniResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Works on the NV21 luma: the face is the box of pixels that stand out from the frame's border,
 * light is the face's mean luma on a 0-6 scale, blur falls as the face's texture grows, and a band
 * of the face (brow, eye, nose, mouth) counts as covered by its share of pixels far from the
 * face's own tone. Each frame goes through the library's faceInfoCallback; the frames it passes
 * are counted, and after the set number (and duration) the detection passes with the last one.
 */
final class SilentLivenessEngine {

    private static final int OBJECT_DIFF = 24;
    private static final int COVER_DIFF = 60;

    private final boolean mQualityModel;
    private float mThreshold = 0.9f;
    private boolean mBegun;
    private int mPassDuration;
    private int mPassFrames;
    private int mFrames;
    private int mGoodFrames;
    private double mFirstGoodTime;
    private byte[] mImage;
    private int mImageWidth;
    private int mImageHeight;
    private Rect mFaceRect;
    private String mStaticInfo;

    private SilentLivenessEngine(boolean qualityModel) {
        mQualityModel = qualityModel;
    }

    /** The licence check refuses every licence. */
    static int initLicense(String license) {
        return TextUtils.isEmpty(license) ? JniResultCode.INVALID_ARG : JniResultCode.INVALID_AUTH;
    }

    /**
     * Returns a fixed string here, whereas the native library reports its own version.
     */
    static String getLibraryVersion() {
        return "stand-in 1.0";
    }

    /**
     * Only checks that the model files exist; this stub never loads them, while the native engine
     * builds its detection and liveness models from them.
     */
    static HandleResult createHandle(String detection, String alignment, String quality, String frameSelector,
                                     String antiSpoofing) {
        for (String path : new String[]{detection, alignment, frameSelector, antiSpoofing}) {
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                return new HandleResult(JniResultCode.FILE_NOT_FOUND, null);
            }
        }
        if (!TextUtils.isEmpty(quality) && !new File(quality).isFile()) {
            return new HandleResult(JniResultCode.FILE_NOT_FOUND, null);
        }
        return new HandleResult(JniResultCode.OK, new SilentLivenessEngine(!TextUtils.isEmpty(quality)));
    }

    static float getThreshold(Object handle) {
        return ((SilentLivenessEngine) handle).mThreshold;
    }

    static int setThreshold(Object handle, float threshold) {
        if (handle == null) {
            return JniResultCode.HANDLE;
        }
        ((SilentLivenessEngine) handle).mThreshold = threshold;
        return JniResultCode.OK;
    }

    static void destroy(Object handle) {
        SilentLivenessEngine engine = (SilentLivenessEngine) handle;
        engine.mBegun = false;
        engine.mImage = null;
    }

    static int begin(Object handle, int type, int passDuration, int passFrames, int occlusionNumber,
                     float occlusionRatio, boolean flag) {
        if (handle == null) {
            return JniResultCode.HANDLE;
        }
        if (type != NativeOutputType.STID_LIVENESS_MODE_REAL_TIME_DETECT || passFrames < 0 || passDuration < 0) {
            return JniResultCode.INVALID_ARG;
        }
        SilentLivenessEngine engine = (SilentLivenessEngine) handle;
        engine.mPassDuration = passDuration;
        engine.mPassFrames = passFrames;
        engine.mFrames = 0;
        engine.mGoodFrames = 0;
        engine.mImage = null;
        engine.mFaceRect = null;
        engine.mBegun = true;
        return JniResultCode.OK;
    }

    static int end(Object handle) {
        if (handle == null) {
            return JniResultCode.HANDLE;
        }
        SilentLivenessEngine engine = (SilentLivenessEngine) handle;
        if (!engine.mBegun) {
            return JniResultCode.NOT_BEGIN;
        }
        engine.mBegun = false;
        return JniResultCode.OK;
    }

    static int addSequentialInfo(Object handle, int type, String info) {
        return handle == null ? JniResultCode.HANDLE : JniResultCode.OK;
    }

    static int setStaticInfo(Object handle, int type, String info) {
        if (handle == null) {
            return JniResultCode.HANDLE;
        }
        ((SilentLivenessEngine) handle).mStaticInfo = info;
        return JniResultCode.OK;
    }

    /**
     * Passing never looks at a spoofing score or at mThreshold, unlike the native engine.
     * livenessStatus becomes 1 once at least mPassFrames frames, and at least one, were accepted
     * by faceInfoCallback, and mPassDuration milliseconds have passed since the first accepted
     * frame. For example, passFrames 4 and passDuration 2000 need a fourth accepted frame at least
     * 2 s after the first.
     */
    static DetectResult input(Object library, Object handle, byte[] data, int format, int width, int height,
                              int stride, int orientation, boolean needBrowOcclusion, double time, int qualityConfig) {
        SilentLivenessEngine engine = (SilentLivenessEngine) handle;
        if (engine == null || !engine.mBegun || data == null || format != PixelFormat.NV21.getCode()
                || width <= 0 || height <= 0 || stride < width || data.length < stride * height * 3 / 2) {
            return null;
        }
        engine.mFrames++;
        DetectResult result = engine.detect(data, width, height, stride, needBrowOcclusion,
                engine.mQualityModel && (qualityConfig & QualityDetectConfig.ALL_QUALITY_DETECT) != 0);
        boolean good = ((AbstractSilentLivenessLibrary) library).faceInfoCallback(result);
        if (good && engine.mBegun) {
            if (engine.mGoodFrames++ == 0) {
                engine.mFirstGoodTime = time;
            }
            engine.mImage = data.clone();
            engine.mImageWidth = width;
            engine.mImageHeight = height;
            engine.mFaceRect = new Rect(result.detectFaceRect);
        }
        if (engine.mGoodFrames > 0 && engine.mGoodFrames >= engine.mPassFrames
                && (time - engine.mFirstGoodTime) * 1000 >= engine.mPassDuration) {
            result.livenessStatus = 1;
        }
        return result;
    }

    static byte[] getResult(Object handle) {
        SilentLivenessEngine engine = (SilentLivenessEngine) handle;
        String summary = String.format(Locale.US, "frames=%d passed=%d threshold=%.2f info=%s", engine.mFrames,
                engine.mGoodFrames, engine.mThreshold, engine.mStaticInfo);
        return summary.getBytes(Charset.forName("UTF-8"));
    }

    static DetectResult getImagesAndFaces(Object handle) {
        SilentLivenessEngine engine = (SilentLivenessEngine) handle;
        DetectResult result = new DetectResult();
        result.images = new ArrayList<byte[]>();
        result.faceRects = new ArrayList<Rect>();
        if (engine.mImage != null) {
            result.images.add(encode(engine.mImage, engine.mImageWidth, engine.mImageHeight));
            result.faceRects.add(new Rect(engine.mFaceRect));
        }
        return result;
    }

    /**
     * Unlike the native engine's trained face detector, this takes as the face the bounding box of
     * every pixel whose luma differs from the mean border luma by more than 24, so any object on a
     * plain background counts. Fewer than 2% such pixels, or a box spanning under 17 pixels either
     * way, gives no face.
     */
    private DetectResult detect(byte[] y, int width, int height, int stride, boolean brow, boolean quality) {
        DetectResult result = new DetectResult();
        long border = 0;
        for (int x = 0; x < width; x++) {
            border += (y[x] & 0xff) + (y[(height - 1) * stride + x] & 0xff);
        }
        for (int row = 0; row < height; row++) {
            border += (y[row * stride] & 0xff) + (y[row * stride + width - 1] & 0xff);
        }
        int background = (int) (border / (2 * (width + height)));
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        int[] histogram = new int[256];
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                int luma = y[row * stride + x] & 0xff;
                if (Math.abs(luma - background) > OBJECT_DIFF) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                    histogram[luma]++;
                    count++;
                }
            }
        }
        if (count < width * height / 50 || right - left < 16 || bottom - top < 16) {
            return result;
        }
        Rect face = new Rect(left, top, right + 1, bottom + 1);
        result.faceCount = 1;
        result.detectFaceRect = face;
        int skin = 0;
        for (int seen = histogram[0]; seen < count / 2; ) {
            seen += histogram[++skin];
        }
        result.browScore = brow ? covered(y, stride, face, 0.15f, 0.3f, skin, background) : 0;
        result.eyeScore = covered(y, stride, face, 0.3f, 0.45f, skin, background);
        result.noseScore = covered(y, stride, face, 0.45f, 0.65f, skin, background);
        result.mouthScore = covered(y, stride, face, 0.65f, 0.85f, skin, background);
        if (quality) {
            result.lightScore = mean(y, stride, face.left + face.width() / 4, face.top + face.height() / 4,
                    face.right - face.width() / 4, face.bottom - face.height() / 4) * 6f / 255;
            long gradient = 0;
            int pixels = 0;
            for (int row = face.top + face.height() / 4; row < face.bottom - face.height() / 4; row++) {
                for (int x = face.left + face.width() / 4; x < face.right - face.width() / 4; x++) {
                    gradient += Math.abs((y[row * stride + x + 1] & 0xff) - (y[row * stride + x] & 0xff));
                    pixels++;
                }
            }
            result.blurryScore = 6f / (1 + (float) gradient / Math.max(1, pixels));
        }
        return result;
    }

    private static float mean(byte[] y, int stride, int left, int top, int right, int bottom) {
        long sum = 0;
        for (int row = top; row < bottom; row++) {
            for (int x = left; x < right; x++) {
                sum += y[row * stride + x] & 0xff;
            }
        }
        return (float) sum / Math.max(1, (right - left) * (bottom - top));
    }

    /** Share of the band's pixels (middle three fifths across) far from both the skin tone and the background. */
    private static float covered(byte[] y, int stride, Rect face, float from, float to, int skin, int background) {
        int top = face.top + (int) (face.height() * from);
        int bottom = face.top + (int) (face.height() * to);
        int left = face.left + face.width() / 5;
        int right = face.right - face.width() / 5;
        int count = 0;
        for (int row = top; row < bottom; row++) {
            for (int x = left; x < right; x++) {
                int luma = y[row * stride + x] & 0xff;
                if (Math.abs(luma - skin) > COVER_DIFF && Math.abs(luma - background) > OBJECT_DIFF) {
                    count++;
                }
            }
        }
        return (float) count / Math.max(1, (right - left) * (bottom - top));
    }

    /** The NV21 frame as a JPEG. */
    private static byte[] encode(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[row * width + x] & 0xff;
                int uv = width * height + (row / 2) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[row * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
