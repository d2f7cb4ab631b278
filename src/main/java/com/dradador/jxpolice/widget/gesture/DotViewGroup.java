package com.dradador.jxpolice.widget.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class DotViewGroup extends FrameLayout {
    public DotViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(List<Integer> path) {
    }
}
