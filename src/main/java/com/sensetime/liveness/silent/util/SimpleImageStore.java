/*
 * Process-wide singleton that maps string keys to bitmaps, so that only a key needs to travel in
 * an Intent. put is synchronized, and putting an existing key replaces the earlier bitmap.
 */
package com.sensetime.liveness.silent.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 按键保存检测得到的图片，Intent 中只传键
 */
public final class SimpleImageStore {

    private static final SimpleImageStore INSTANCE = new SimpleImageStore();

    private final Map<String, Bitmap> mImages = new HashMap<String, Bitmap>();

    private SimpleImageStore() {
    }

    public static SimpleImageStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Bitmap image) {
        mImages.put(key, image);
    }
}
