/*
 * Renders an activity's window into a fixed 360x640 bitmap on a white background and writes it out
 * as a PNG. If the most recent dialog is showing and belongs to that activity, the activity is
 * dimmed and the dialog's window is drawn on top. The private draw method measures and lays out
 * each decor view again at this size before drawing it. save returns the written file.
 */
package com.dradador.jxpolice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a PNG of an activity's window, with the dialog showing over it, under target/screens/. */
public final class Screens {
    static final int WIDTH = 360;
    static final int HEIGHT = 640;

    private Screens() {
    }

    public static File save(Activity activity, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // EXACTLY in both directions makes the activity's decor fill the whole 360x640 frame.
        draw(activity.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is not tied to any activity, so ownedBy skips a dialog that another
        // activity left showing.
        if (dialog != null && dialog.isShowing() && ownedBy(dialog.getContext(), activity)) {
            // The colour is black at alpha 0x80, about half opacity, which greys the activity
            // behind the dialog.
            canvas.drawColor(0x80000000);
            // AT_MOST lets the dialog take only the height its content needs, up to 640, so that
            // draw can centre it.
            draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
        }
        File file = new File("target/screens", name + ".png");
        // Creates target/screens, relative to the working directory, the first time a file is
        // saved.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A dialog's context is its activity, or wraps it (an AlertDialog themes it). */
    private static boolean ownedBy(Context context, Activity activity) {
        // An activity is itself a ContextWrapper, so the identity test comes first; otherwise the
        // loop would unwrap past the activity and never match it.
        while (context != activity && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void draw(View view, Canvas canvas, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, mode));
        // Centres the view vertically. For example, a dialog measured at 240 px gets top = (640 -
        // 240) / 2 = 200, and a full-height decor gets 0.
        int top = (HEIGHT - view.getMeasuredHeight()) / 2;
        view.layout(0, top, WIDTH, top + view.getMeasuredHeight());
        // save and restore undo the translate, so the next view drawn on this canvas starts at the
        // origin again.
        canvas.save();
        canvas.translate(0, top);
        view.draw(canvas);
        canvas.restore();
    }
}
