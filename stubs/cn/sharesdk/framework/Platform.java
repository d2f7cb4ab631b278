// Stand-in for a ShareSDK platform (no registry serves it; no QQ/WeChat/Alipay app here): authorize
// signs in this device's account of the platform (an openid made once per platform), share checks
// that the content is complete for its type and reports the result to the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, which goes through the platform's app or web login, this stub answers at
     * once with a random openid kept per platform object.
     */
    public void authorize() {
        if (db.userId == null) {
            db.userId = name + "-" + UUID.randomUUID().toString().replace("-", "");
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("openid", db.userId);
        listener.onComplete(this, ACTION_AUTHORIZING, result);
    }

    /**
     * Nothing reaches a platform here: success is reported whenever the fields checked for the
     * share type are filled.
     */
    public void share(ShareParams params) {
        boolean complete;
        if (params.shareType == SHARE_WEBPAGE) {
            complete = !TextUtils.isEmpty(params.url) && !TextUtils.isEmpty(params.title);
        } else if (params.shareType == SHARE_IMAGE) {
            complete = params.imageData != null;
        } else {
            complete = !TextUtils.isEmpty(params.text);
        }
        if (complete) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("platform", name);
            listener.onComplete(this, ACTION_SHARE, result);
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("share content incomplete"));
        }
    }

    public static class ShareParams {
        int shareType = SHARE_TEXT;
        String title;
        String text;
        String url;
        Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
