package com.dradador.jxpolice.widget.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class GestureLockViewGroup extends FrameLayout {
    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureType(GestureEnum type) {
    }

    public void setAnswer(int[] answer) {
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
    }

    public interface OnGestureLockViewListener {
        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();

        void onChooseWay(List<Integer> answer);

        void onBlockSelected(int cId);
    }
}
