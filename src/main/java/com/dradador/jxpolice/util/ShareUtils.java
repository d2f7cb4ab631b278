/*
 * Shares either a web link or a fixed QR-code image to a ShareSDK platform picked by name, and
 * reports the outcome with a toast from the platform listener.
 */
package com.dradador.jxpolice.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dradador.jxpolice.R;

import java.util.HashMap;

public class ShareUtils {

    /**
     * 分享到指定平台: isLink为true分享链接(url、标题、文字), 否则分享二维码图片
     */
    public static void SharedByShareSDK(final Context context, String platformName, boolean isLink,
                                        String url, String title, String text) {
        Platform.ShareParams params = new Platform.ShareParams();
        // A link share sends url, title and text; otherwise those three arguments are ignored and
        // the bundled ic_qrcode drawable is decoded and sent as image data.
        if (isLink) {
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setUrl(url);
            params.setTitle(title);
            params.setText(text);
        } else {
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_qrcode));
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                toast(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                toast(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(context, "取消分享");
            }
        });
        // Sharing is asynchronous; success, failure or cancel arrive only through the listener
        // above.
        platform.share(params);
    }

    /**
     * Posts to the main looper so the toast can be shown from whichever thread the listener runs
     * on; the application context is used for the toast rather than the passed context.
     */
    private static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
