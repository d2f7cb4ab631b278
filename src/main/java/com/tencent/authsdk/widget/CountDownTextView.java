/*
 * Shows its starting text and appends one dot per interval until the timeout passes, driven by a
 * CountDownTicker posted on the view's handler. The text present at construction is kept as the
 * base that each start restores. Calling cancel, or hiding the view, removes the pending tick.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountDownTextView extends TextView {
    /**
     * Shared with CountDownTicker, which adds interval to elapsed on each tick and stops once
     * elapsed exceeds totalMillis.
     */
    long interval;
    long elapsed = 0;
    long totalMillis;
    private String baseText;

    Runnable tickRunner = new CountDownTicker(this);

    public CountDownTextView(Context context) {
        super(context);
        initBaseText();
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseText();
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseText();
    }

    private void initBaseText() {
        baseText = getText().toString();
    }

    public void cancel() {
        // A view that is not attached has no handler, so nothing is removed then.
        Handler handler = getHandler();
        if (null != handler) {
            handler.removeCallbacks(tickRunner);
        }
    }

    /**
     * The first tick comes one interval after start, not immediately. A tick still pending from an
     * earlier start is dropped first.
     */
    public void start(long interval, long timeout) {
        cancel();
        this.interval = interval;
        this.totalMillis = timeout;
        this.elapsed = 0;
        this.setText(baseText);
        postDelayed(tickRunner, this.interval);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding stops the ticks; making the view visible again does not restart them.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            cancel();
        }
        super.setVisibility(visibility);
    }
}
