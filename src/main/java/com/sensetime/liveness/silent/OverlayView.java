/*
 * Dims the whole view with a translucent black mask that has a circular hole, and outlines the
 * hole with a ring. onSizeChanged works out the circle and builds the mask path whenever the view
 * is resized. onDraw paints that path and the ring. getMaskBounds hands out the circle's bounding
 * square in view coordinates.
 */
package com.sensetime.liveness.silent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 预览上的遮罩，中间留出放人脸的圆
 */
public class OverlayView extends View {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final Rect mMaskBounds = new Rect();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0xCC000000);
        mRingPaint.setColor(0xFF108EE9);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // For a 1080x1920 view, the radius is 410 (1080 × 0.38 = 410.4, truncated) and centerY is
        // 806. That gives bounds of (130, 396, 950, 1216), so the circle sits a little above the
        // vertical middle.
        int radius = (int) (Math.min(width, height) * 0.38f);
        int centerY = (int) (height * 0.42f);
        mMaskBounds.set(width / 2 - radius, centerY - radius, width / 2 + radius, centerY + radius);
        mMaskPath.reset();
        // With EVEN_ODD, the area inside the circle is covered by both the rectangle and the
        // circle, so it is left unfilled and forms the hole.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, width, height, Path.Direction.CW);
        mMaskPath.addCircle(mMaskBounds.exactCenterX(), mMaskBounds.exactCenterY(), radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mMaskPath, mMaskPaint);
        // The bounds are a square of side 2 × radius, so half the width is the same radius used
        // for the hole.
        canvas.drawCircle(mMaskBounds.exactCenterX(), mMaskBounds.exactCenterY(), mMaskBounds.width() / 2f, mRingPaint);
    }

    /**
     * @return 放人脸的圆的外接矩形，视图坐标
     */
    public Rect getMaskBounds() {
        // A copy is returned, so callers cannot move the stored bounds that onDraw uses.
        return new Rect(mMaskBounds);
    }
}
