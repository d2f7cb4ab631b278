package com.tencent.authsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.authsdk.config.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;

/** Files of the SDK under the app's own files folder: 1 = JPEG picture, 2 = MP4 video. */
public class FileUtil {

    public static File createFile(int type) {
        Context context = SdkConfig.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir = new File(dir, "authsdk");
        dir.mkdirs();
        String name = (type == 2 ? "VID_" : "IMG_") + System.currentTimeMillis() + (type == 2 ? ".mp4" : ".jpg");
        return new File(dir, name);
    }

    /** Saves the bitmap as JPEG; returns its path, or null when it could not be written. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = createFile(1);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
