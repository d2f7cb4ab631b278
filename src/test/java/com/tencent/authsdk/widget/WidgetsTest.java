/*
 * Checks two widgets under Robolectric. A SongTextView must measure to the same size twice and, at
 * progress 1, hold its whole text in the private displayText field. A MaskView of type 0, laid out
 * at 700 by 500 around a centre rect, must draw a pixel with red above 150 on the ID-card
 * outline's left border.
 */
package com.tencent.authsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * NATIVE graphics mode makes drawing into the Bitmap write real pixels, and the colour check in
 * the second test depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void verificationCodeShowsEveryCharacterPassedAndKeepsItsSize() {
        SongTextView code = new SongTextView(context); // no letter spacing
        code.setPadding(8, 4, 8, 4);
        code.setText("3861");
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        code.measure(spec, spec);
        int width = code.getMeasuredWidth();
        int height = code.getMeasuredHeight();
        // A second pass with the same AT_MOST 1000 spec must give the same width and height, so
        // measuring keeps no state that changes the result.
        code.measure(spec, spec);
        assertEquals(width, code.getMeasuredWidth());
        assertEquals(height, code.getMeasuredHeight());
        code.setProgress(1f); // one tick past the whole text
        assertEquals("3861", ReflectionHelpers.getField(code, "displayText"));
    }

    @Test
    public void idcardOutlineStartsAtItsPlaceInTheFrame() {
        MaskView mask = new MaskView(context, null);
        mask.setCenterRect(new Rect(50, 50, 650, 450));
        mask.setType(0); // front: 33% x 60% of the frame, 52.8% from its left, 6% from its top
        mask.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        mask.layout(0, 0, 700, 500);
        Bitmap shot = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(shot));
        // The outline's left border, from x 366.8 (50 + 600 * 0.528), halfway down its 240 px (74..314).
        int edge = shot.getPixel(372, 194);
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 150);
    }
}
