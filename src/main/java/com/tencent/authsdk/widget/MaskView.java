/*
 * Draws a camera overlay around a crop rectangle given by setCenterRect. Everything outside the
 * rectangle gets a colored mask, an optional captured image is scaled into it, corner brackets
 * mark its edges, and an identity card outline is chosen by setType. Nothing is drawn until a
 * rectangle is set. Bitmaps are decoded as RGB_565; once a recycle method releases one, the
 * drawing skips it. The ImageView's own content is drawn last, on top of the overlay.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.authsdk.util.DensityUtil;
import com.tencent.authsdk.util.ResourceUtil;

public class MaskView extends ImageView {
    /**
     * Crop area in view coordinates; while it is null, onDraw draws nothing.
     */
    private Rect centerRect = null;
    private Paint borderPaint;

    private Paint maskPaint;

    private Paint clearPaint;
    private Paint bitmapPaint;
    private int bgColor;
    private int screenHeight, screenWidth;
    private int cropLineColor;
    private Context context;
    private Bitmap idCardBitmap;
    /**
     * 0 selects the front outline and its placement; any other value uses the second placement.
     */
    private int type = 0;
    private Bitmap preBitmap;
    /**
     * Border stroke width in pixels, used to inset the bracket lines by half a stroke.
     */
    private float strokeWidth;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The mask bands reach the screen's width and height from DensityUtil.getScreenSize, not
        // this view's.
        Point point = DensityUtil.getScreenSize(this.context);
        screenWidth = point.x;
        screenHeight = point.y;
        bgColor = getResources().getColor(ResourceUtil.getResId(this.context, "color", "sdk_ocr_camera_bg"));
        cropLineColor = getResources().getColor(ResourceUtil.getResId(this.context, "color", "sdk_blue_bg_color"));
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(cropLineColor);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 5.0F));
        // 40% opacity: 255 * 0.4 gives an alpha of 102.
        borderPaint.setAlpha((int) (255*0.4));
        strokeWidth = borderPaint.getStrokeWidth();

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(bgColor);
        maskPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
    }

    public void recyclePreBitmap() {
        if (null != preBitmap && !preBitmap.isRecycled()) {
            preBitmap.recycle();
            // Set to null so onDraw skips it instead of drawing a recycled bitmap.
            preBitmap = null;
        }
    }

    public void recycleIdCardBitmap() {
        if (null != idCardBitmap && !idCardBitmap.isRecycled()) {
            idCardBitmap.recycle();
            idCardBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a crop area the whole drawing is skipped, including the ImageView's own content.
        if (null == centerRect) {
            return;
        }
        //上
        canvas.drawRect(0, 0, screenWidth, centerRect.top, maskPaint);
        //下
        canvas.drawRect(0, centerRect.bottom + 1, screenWidth, screenHeight, maskPaint);
        //左
        canvas.drawRect(0, centerRect.top, centerRect.left - 1, centerRect.bottom + 1, maskPaint);
        //右
        canvas.drawRect(centerRect.right + 1, centerRect.top, screenWidth, centerRect.bottom + 1, maskPaint);

        //真身图片
        if (null != preBitmap) {
            // Scales about the rectangle's top-left, so the image drawn there at full size exactly
            // fills the crop area; save and restore keep this scale from reaching the drawing that
            // follows.
            canvas.save();
            canvas.scale(centerRect.width() * 1.0f / preBitmap.getWidth(), centerRect.height() * 1.0f / preBitmap.getHeight(), centerRect.left, centerRect.top);
            canvas.drawBitmap(preBitmap, centerRect.left, centerRect.top, bitmapPaint);
            canvas.restore();
        }
        // 边框
        float lineLen = 80;
        // 左上
        canvas.drawLine(centerRect.left, centerRect.top + strokeWidth / 2, centerRect.left + lineLen, centerRect.top + strokeWidth / 2, borderPaint);
        // Inset by half a stroke so the whole stroke lies inside the crop area, and started one
        // stroke below the top so it does not overlap the horizontal line above.
        canvas.drawLine(centerRect.left + strokeWidth / 2, centerRect.top + strokeWidth, centerRect.left + strokeWidth / 2, centerRect.top + lineLen, borderPaint);
        // 右上
        canvas.drawLine(centerRect.right - lineLen, centerRect.top + strokeWidth / 2, centerRect.right, centerRect.top + strokeWidth / 2, borderPaint);
        canvas.drawLine(centerRect.right - strokeWidth / 2, centerRect.top + strokeWidth, centerRect.right - strokeWidth / 2, centerRect.top + lineLen, borderPaint);
        // 左下
        canvas.drawLine(centerRect.left + strokeWidth / 2, centerRect.bottom - lineLen, centerRect.left + strokeWidth / 2, centerRect.bottom, borderPaint);
        // In the bottom corners the horizontal line starts one stroke in, so the vertical line
        // keeps the corner.
        canvas.drawLine(centerRect.left + strokeWidth, centerRect.bottom - strokeWidth / 2, centerRect.left + lineLen, centerRect.bottom - strokeWidth / 2, borderPaint);

        // 右下
        canvas.drawLine(centerRect.right - lineLen, centerRect.bottom - strokeWidth / 2, centerRect.right, centerRect.bottom - strokeWidth / 2, borderPaint);
        canvas.drawLine(centerRect.right - strokeWidth / 2, centerRect.bottom - lineLen, centerRect.right - strokeWidth / 2, centerRect.bottom - strokeWidth, borderPaint);

        if (null != idCardBitmap) {
            float width, height;
            float left, top;
            // Example for a 600x400 rect at (100,200): type 0 gives a 198x240 outline at left
            // 416.8, top 224; any other type gives 120x132 at left 139.6, top 243.56.
            if (type == 0) { //人像面
                width = (float) (centerRect.width() * 0.33);
                height = (float) (centerRect.height() * 0.6);

                top = centerRect.top + height * 0.1f;
                left = centerRect.left + width * 1.6f;
            } else {
                width = (float) (centerRect.width() * 0.20);
                height = (float) (centerRect.height() * 0.33);

                top = centerRect.top + height * 0.33f;
                left = centerRect.left + width * 0.33f;
            }

            // The scale factors map the decoded bitmap onto width and height, so the bitmap's own
            // size does not matter.
            float scaleX = width / idCardBitmap.getWidth();
            float scaleY = height / idCardBitmap.getHeight();
            canvas.save();
            // Pivots on the drawn origin, so the scaled outline starts at left/top.
            canvas.scale(scaleX, scaleY, left, top);
            canvas.drawBitmap(idCardBitmap, left, top, bitmapPaint);
            canvas.restore();
        }

        // Called last so the ImageView's drawable is drawn over the mask and outlines.
        super.onDraw(canvas);
    }

    public void setCenterRect(Rect centerRect) {
        this.centerRect = centerRect;
        // postInvalidate queues the redraw, so this also works from a non-UI thread.
        postInvalidate();
    }

    public void setCropLineColor(int cropLineColor) {
        this.cropLineColor = cropLineColor;
        // No redraw is requested; the new color shows on the next draw.
        borderPaint.setColor(this.cropLineColor);
    }

    public void setPreBitmap(String imagePath) {
        // An empty path keeps the current image; a failed decode sets it to null, so nothing is
        // drawn in the crop area.
        if (!TextUtils.isEmpty(imagePath)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            preBitmap = BitmapFactory.decodeFile(imagePath, opt);
        }
    }

    /**
     * Values other than 0 and 1 change the placement used in onDraw but keep the previous outline
     * bitmap. Neither case requests a redraw.
     */
    public void setType(int type) {
        this.type = type;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        if (this.type == 0) { //人像面
            idCardBitmap = BitmapFactory.decodeResource(getResources(), ResourceUtil.getResId(context, "drawable", "sdk_idcard_front"), opt);
        } else if (this.type == 1) {
            idCardBitmap = BitmapFactory.decodeResource(getResources(), ResourceUtil.getResId(context, "drawable", "sdk_idcard_back"), opt);
        }
    }
}
