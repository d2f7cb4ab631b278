/*
 * Discards each bitmap it receives by recycling it at once and requesting garbage collection; the
 * bitmap is unusable afterwards.
 */
package com.tencent.authsdk.activity;

import android.graphics.Bitmap;

import com.tencent.authsdk.widget.crop.BitmapCallback;

class CropBitmapCallback implements BitmapCallback {

    private final CropImageActivity activity;

    CropBitmapCallback(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        bitmap.recycle();
        System.gc();
    }
}
