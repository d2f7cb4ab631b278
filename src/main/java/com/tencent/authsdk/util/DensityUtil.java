/*
 * Converts between dp and pixels using the display density, and reads the screen size in pixels
 * from the same display metrics.
 */
package com.tencent.authsdk.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int dpToPx(Context context, float dp) {
        // For example, at density 2.75, 10dp becomes round(27.5) = 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        // For example, at density 2.75, 28 px becomes round(10.18) = 10 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
