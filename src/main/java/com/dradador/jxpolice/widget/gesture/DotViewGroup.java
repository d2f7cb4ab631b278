/*
 * Draws a small read-only preview of a 3x3 gesture: cells numbered 0-8 row by row, those in the
 * given path filled blue and the rest outlined grey.
 */
package com.dradador.jxpolice.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势的小预览: 3x3个点, 已绘制的格子填充
 */
public class DotViewGroup extends FrameLayout {
    private final List<Integer> path = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setPath(List<Integer> path) {
        this.path.clear();
        // The path is copied into this view's own list, so later changes to the caller's list
        // don't alter the preview until setPath is called again.
        this.path.addAll(path);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are square and the grid is centred on the shorter side; a 300x360 view gives 100
        // px cells with a 30 px top margin, so cell 4 sits at (150, 180).
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            boolean chosen = path.contains(i);
            paint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(chosen ? Color.parseColor("#108EE9") : Color.parseColor("#979999"));
            canvas.drawCircle((getWidth() - 3 * cell) / 2 + cell * (i % 3 + 0.5f),
                    (getHeight() - 3 * cell) / 2 + cell * (i / 3 + 0.5f), cell * 0.3f, paint);
        }
    }
}
