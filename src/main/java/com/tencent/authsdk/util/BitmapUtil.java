/*
 * Bitmap helpers. One rotates a bitmap through a Matrix into a new bitmap. The other decodes in
 * two passes: first it reads only the bounds, then it decodes at a power-of-two sample size.
 */
package com.tencent.authsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {

    public static Bitmap rotate(Bitmap src, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels. For 90 or 270 degrees the result's width and
        // height swap.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** Decodes the file sampled down by powers of two until it fits reqWidth x reqHeight. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int sample = 1;
        // For example, 4000x3000 into 1000x1000: sample 2 gives 2000x1500, and sample 4 gives
        // 1000x750, which fits, so 4 is used.
        while (opt.outWidth / sample > reqWidth || opt.outHeight / sample > reqHeight) {
            sample *= 2;
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opt);
    }
}
