/*
 * Draws one of three bitmaps, chosen by setState, stretched to fill the view. The bitmaps come
 * from the mask_init, mask_fail and mask_succ attributes and are decoded once in the constructor
 * as RGB_565.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.authsdk.util.ResourceUtil;

public class RecordMaskView extends View {

    private Bitmap successBitmap;
    private Bitmap failBitmap;
    private Bitmap initBitmap;

    private Paint paint;

    /**
     * Only 0 and 2 are tested in onDraw; any other value, 1 included, shows the fail bitmap.
     */
    private int state = 0; // 0初始化， 1失败， 2成功

    public RecordMaskView(Context context) {
        this(context, null);
    }

    public RecordMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleable(getContext(), "styleable", "MaskView"));
        // A missing attribute yields -1 as the resource id.
        int successResId = ta.getResourceId(ResourceUtil.getResId(getContext(), "styleable", "MaskView_mask_succ"), -1);
        int failResId = ta.getResourceId(ResourceUtil.getResId(getContext(), "styleable", "MaskView_mask_fail"), -1);
        int initResId = ta.getResourceId(ResourceUtil.getResId(getContext(), "styleable", "MaskView_mask_init"), -1);
        ta.recycle();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        successBitmap = BitmapFactory.decodeResource(getContext().getResources(), successResId, opt);
        failBitmap = BitmapFactory.decodeResource(getContext().getResources(), failResId, opt);
        initBitmap = BitmapFactory.decodeResource(getContext().getResources(), initResId, opt);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // Filtering smooths the bitmap when it is scaled; the stroke settings do not affect
        // drawBitmap.
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
    }

    public void setState(int state) {
        // Skips the redraw when the state does not change.
        if (state == this.state) {
            return;
        }
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Bitmap bitmap;
        if (state == 0) {
            bitmap = initBitmap;
        } else if (state == 2) {
            bitmap = successBitmap;
        } else {
            bitmap = failBitmap;
        }

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The bitmap is placed bottom-centered, then scaled about the bottom center so it covers
        // the view. Example: a 400x300 view and a 200x100 bitmap draw at (100,200) with scales 2
        // and 3 about (200,300), which maps the bitmap's corners to (0,0) and (400,300).
        canvas.scale((float) (width * 1.0 / bw), (float) (height * 1.0 / bh), width / 2, height);
        canvas.drawBitmap(bitmap, (width - bw) / 2, height - bh, paint);
    }
}
