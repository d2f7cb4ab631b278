/*
 * Tracks a finger across a 3x3 grid, records in order each cell it comes near, and draws circles,
 * connecting lines and a trailing line to the finger. Touch events fill choose; when the finger
 * lifts, finishDrawing either hands a copy to the listener in EDIT mode or compares it with answer
 * in VERIFY mode, counting down tryTimes on each mismatch. The unmatched flag keeps the drawing
 * red until the next touch starts.
 */
package com.dradador.jxpolice.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码控件: 格子按行编号0-8, 一次绘制是按顺序经过的格子.
 * EDIT模式把绘制交给onChooseWay; VERIFY模式与答案比较后回调onGestureEvent, 连续错误达到上限回调onUnmatchedExceedBoundary
 */
public class GestureLockViewGroup extends FrameLayout {
    private static final int MAX_TRY_TIMES = 5;
    private static final int COLOR_NORMAL = Color.parseColor("#979999");
    private static final int COLOR_SELECTED = Color.parseColor("#108EE9");

    private GestureEnum gestureType = GestureEnum.EDIT;
    private int[] answer = new int[0];
    /**
     * Remaining attempts; reset only by setAnswer, not by setGestureType or by a successful match.
     */
    private int tryTimes = MAX_TRY_TIMES;
    private final List<Integer> choose = new ArrayList<>();
    /**
     * Set after a failed verify so onDraw keeps the path red; cleared on the next ACTION_DOWN or
     * mode change.
     */
    private boolean unmatched;
    /**
     * True between down and up, so the line to the finger is drawn only while touching.
     */
    private boolean touching;
    private float touchX;
    private float touchY;
    private OnGestureLockViewListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setGestureType(GestureEnum gestureType) {
        this.gestureType = gestureType;
        // Changing mode also wipes the current path and error colour but keeps tryTimes.
        choose.clear();
        unmatched = false;
        invalidate();
    }

    public void setAnswer(int[] answer) {
        this.answer = answer;
        tryTimes = MAX_TRY_TIMES;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int i) {
        // Same centred grid as DotViewGroup: column i%3 and row i/3, so cell 5 is column 2, row 1.
        return (getWidth() - 3 * cell()) / 2 + cell() * (i % 3 + 0.5f);
    }

    private float centerY(int i) {
        return (getHeight() - 3 * cell()) / 2 + cell() * (i / 3 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                choose.clear();
                unmatched = false;
                touching = true;
                // fall through: the cell under the finger counts
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    // A cell joins when the finger is within 0.35 cell of its centre and it isn't
                    // chosen yet, so each cell appears at most once; only the current point is
                    // tested, so a cell crossed between two move events is not added.
                    if (!choose.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < cell() * 0.35f) {
                        choose.add(i);
                        if (listener != null) {
                            listener.onBlockSelected(i);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A touch that reached no cell ends without any callback.
                if (!choose.isEmpty()) {
                    finishDrawing();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void finishDrawing() {
        if (gestureType == GestureEnum.EDIT) {
            if (listener != null) {
                listener.onChooseWay(new ArrayList<>(choose));
            }
            return;
        }
        // Matches only with equal length and the same cells in the same order; answer {0,1,2}
        // rejects both 0,1,2,5 and 2,1,0.
        boolean matched = choose.size() == answer.length;
        for (int i = 0; matched && i < answer.length; i++) {
            // The Integer is unboxed against the int, so this is a numeric comparison.
            matched = choose.get(i) == answer[i];
        }
        if (!matched) {
            unmatched = true;
            // Each mismatch costs one try; with MAX_TRY_TIMES at 5, the fifth failure since
            // setAnswer and every one after it also fire onUnmatchedExceedBoundary.
            tryTimes--;
        }
        // Tries are counted even when no listener is set.
        if (listener != null) {
            listener.onGestureEvent(matched);
            if (!matched && tryTimes <= 0) {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = unmatched ? Color.RED : COLOR_SELECTED;
        float radius = cell() * 0.3f;
        for (int i = 0; i < 9; i++) {
            boolean chosen = choose.contains(i);
            // Every cell gets an outline; chosen ones add a filled dot a third of the radius, blue
            // or red after a mismatch.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(chosen ? color : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
            if (chosen) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
            }
        }
        paint.setColor(color);
        // Segments join consecutive cells in the order they were chosen.
        for (int i = 1; i < choose.size(); i++) {
            canvas.drawLine(centerX(choose.get(i - 1)), centerY(choose.get(i - 1)),
                    centerX(choose.get(i)), centerY(choose.get(i)), paint);
        }
        if (touching && !choose.isEmpty()) {
            int last = choose.get(choose.size() - 1);
            // The trailing line ends at touchX/touchY, which every touch event updates.
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }

    public interface OnGestureLockViewListener {
        /**
         * VERIFY模式一次绘制结束: 是否与答案一致
         */
        void onGestureEvent(boolean matched);

        /**
         * VERIFY模式错误次数达到上限
         */
        void onUnmatchedExceedBoundary();

        /**
         * EDIT模式一次绘制结束: 经过的格子
         */
        void onChooseWay(List<Integer> answer);

        /**
         * Called as each cell is added during drawing, in either mode.
         */
        void onBlockSelected(int cId);
    }
}
