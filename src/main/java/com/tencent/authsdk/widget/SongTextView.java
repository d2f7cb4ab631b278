/*
 * Shows a text as its first character followed by dots, and during a timed run swaps the dots for
 * the real characters from left to right while tinting the covered width in a progress color.
 * setText builds the dotted text and per-character offsets, and start schedules
 * SongProgressTicker, which feeds setProgress. onDraw paints the text into an offscreen bitmap and
 * recolors the covered part with SRC_IN. Calling cancel, or hiding the view, stops pending ticks.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.authsdk.util.ResourceUtil;

public class SongTextView extends View {

    /**
     * Extra pixels between characters; a nonzero value switches drawing to one character at a time
     * at the charBounds offsets.
     */
    private int letterSpacing;
    /**
     * Covered width in pixels, from 0 to textWidth, not a fraction.
     */
    private float progress = 0;
    private float textWidth, textHeight;
    private int textColor = Color.WHITE;
    private int progressColor = Color.RED;
    private int textSize = 16;

    private String text = "";
    private String displayText = "";
    /**
     * Last character shown as itself in displayText; the characters after it stay dots until
     * progress reaches them.
     */
    private int highlightIndex = 0;
    private Paint textPaint;
    private int charCount;
    /**
     * Holds, for each character, its x offset from the start of the text and the rounded-up text
     * height.
     */
    private int[][] charBounds;
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private PorterDuffXfermode srcInXfermode;
    private RectF progressRect;
    private Paint.FontMetrics fontMetrics;
    private boolean letterSpaced = false;

    /**
     * Shared with SongProgressTicker, which subtracts intervalMillis from remainingMillis on each
     * tick.
     */
    int totalMillis;
    int remainingMillis;
    int intervalMillis;
    private int initialDelay;

    Runnable progressRunner = new SongProgressTicker(this);
    SongFinishListener listener;

    public SongTextView(Context context) {
        this(context, null);
    }

    public SongTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleable(context, "styleable", "SongTextView"), defStyleAttr, 0);
        textSize = ta.getDimensionPixelSize(ResourceUtil.getResId(context, "styleable", "SongTextView_text_size"), 16);
        // The base text color comes from the SongTextView_background_color attribute.
        textColor = ta.getColor(ResourceUtil.getResId(context, "styleable", "SongTextView_background_color"), Color.WHITE);
        progressColor = ta.getColor(ResourceUtil.getResId(context, "styleable", "SongTextView_progress_color"), Color.RED);
        letterSpacing = ta.getDimensionPixelSize(ResourceUtil.getResId(context, "styleable", "SongTextView_letter_spacing"), 0);
        letterSpaced = letterSpacing != 0;
        ta.recycle();
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setXfermode(null);
        textPaint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = textPaint.getFontMetrics();
        // Full glyph height from the ascent, which is negative, to the descent; used for measuring
        // and for vertical centering.
        textHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    private void initBuffer() {
        // Called on every draw, so the buffer and the covered rectangle follow the current size
        // and progress.
        buffer = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        progressRect = new RectF(0, 0, progress, getMeasuredHeight());
    }

    final void setProgress(float percent) {
        // Example: for ABCD with offsets 0, 20, 40 and 60 and a textWidth of 80, percent 0.5 gives
        // progress 40, highlightIndex 2 and the display ABC followed by one dot.
        progress = percent * textWidth;
        if (progress > textWidth) {
            progress = textWidth;
        } else if (progress < 0) {
            progress = 0;
        }

        // Picks the last character whose offset from the first lies within progress. setText fills
        // charBounds through computeCharBounds for every text.
        for (int i = charCount - 1; i > 0; i--) {
            // Index 0 is skipped because it is always shown; if no offset is reached,
            // highlightIndex keeps its earlier value.
            int distance = charBounds[i][0] - charBounds[0][0];
            if (progress >= distance) {
                highlightIndex = i;
                break;
            }
        }

        // Swaps the dots up to highlightIndex for the real characters, so none that one tick
        // skipped over stays a dot.
        if (highlightIndex > 0) {
            String afterStr = displayText.substring(highlightIndex + 1, displayText.length());
            displayText = text.substring(0, highlightIndex + 1) + afterStr;
        }

        // invalidate is called only on the main thread; ticks from other threads go through
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void cancel() {
        if (null != progressRunner) {
            Handler handler = getHandler();
            // A view that is not attached has no handler, so nothing is removed then.
            if (null != handler) {
                handler.removeCallbacks(progressRunner);
            }
        }
    }

    /**
     * Does not cancel an earlier run; the first tick comes after startMillis and each later one
     * after intervalMillis.
     */
    public void start(int startMillis, int intervalMillis, int timeoutMillis, SongFinishListener listener) {
        this.remainingMillis = timeoutMillis;
        this.initialDelay = startMillis;
        this.intervalMillis = intervalMillis;
        this.totalMillis = timeoutMillis;
        this.listener = listener;

        postDelayed(progressRunner, initialDelay);
    }

    public void computeCharBounds(String text) {
        // Each offset adds the glyph's bounds width plus letterSpacing: widths 10 and 12 with
        // spacing 4 give offsets 0 and 14 and a textWidth of 30, the trailing spacing included.
        charCount = text.length();
        charBounds = new int[charCount][2];
        int x = 0;
        float itemWidth;
        for (int i = 0; i < charCount; i++) {
            String item = String.valueOf(text.charAt(i));
            Rect itemBound = new Rect();
            textPaint.getTextBounds(item, 0, 1, itemBound);
            itemWidth = itemBound.width();
            charBounds[i][0] = x;
            charBounds[i][1] = (int) Math.ceil(textHeight);
            x += itemWidth + letterSpacing;
        }
        textWidth = x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initBuffer();

        // Centers the text box vertically, then lifts the baseline by the font's bottom so
        // descenders stay inside the view.
        int baseY = (int) (getHeight() - (getHeight() - textHeight) / 2 - fontMetrics.bottom);
        if (letterSpaced) {
            for (int i = 0; i < charCount; i++) {
                // displayText has the same length as text, so charAt(i) stays in range for every i
                // below charCount.
                bufferCanvas.drawText(String.valueOf(displayText.charAt(i)), charBounds[i][0], baseY, textPaint);
            }
        } else {
            bufferCanvas.drawText(displayText, 0, baseY, textPaint);
        }

        // SRC_IN keeps only pixels where text was already drawn, so the rectangle recolors the
        // glyphs within progress and leaves the background clear.
        textPaint.setXfermode(srcInXfermode);
        textPaint.setColor(progressColor);
        bufferCanvas.drawRect(progressRect, textPaint);

        canvas.drawBitmap(buffer, 0, 0, null);
        // Rebuilds the paint so the next draw starts with the text color and no transfer mode.
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int finalWidth = widthSize;
        // Outside EXACTLY mode the text's size plus padding is used, capped by AT_MOST.
        if (widthMode != MeasureSpec.EXACTLY) {
            finalWidth = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(textWidth);
            if (widthMode == MeasureSpec.AT_MOST) {
                finalWidth = Math.min(finalWidth, widthSize);
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int finalHeight = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            finalHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(textHeight);
            if (heightMode == MeasureSpec.AT_MOST) {
                finalHeight = Math.min(finalHeight, heightSize);
            }
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * An empty text makes substring(0, 1) throw, so at least one character is needed; ABCD starts
     * as A followed by three dots.
     */
    public void setText(String text) {
        this.text = text;
        this.highlightIndex = 0;
        this.displayText = this.text.substring(0, 1);
        for (int i = 0, count = this.text.length() - 1; i < count; i++) {
            displayText += ".";
        }

        // Every text gets its character offsets for the reveal; text drawn whole keeps its
        // measured width.
        computeCharBounds(text);
        if (!letterSpaced) {
            textWidth = textPaint.measureText(this.text);
        }
        // Sets the size directly instead of requesting a new layout; the next onMeasure sizes the
        // view from textWidth and textHeight.
        setMeasuredDimension((int) Math.ceil(textWidth), (int) Math.ceil(textHeight));
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding stops the ticks, and showing the view again does not resume them.
        if (visibility == GONE || visibility == INVISIBLE) {
            cancel();
        }
        super.setVisibility(visibility);
    }

}
