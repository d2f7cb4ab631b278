/*
 * Builds a dialog body with a title, a scrollable message and one positive button. It inflates its
 * layout into itself in the constructor, so every setter can use the found views at once. The text
 * setters leave the layout's default text in place when given empty input.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.authsdk.util.ResourceUtil;

/**
 * 通用概括对话框的view
 */
public class CommonDialogView extends RelativeLayout {

    private Context context;

    private LayoutInflater inflater;

    private TextView titleView;
    private TextView msgView;
    private TextView positiveButton;
    private RelativeLayout extraLayout;

    private LinearLayout msgLayout;

    public CommonDialogView(Context context) {
        this(context, null);
    }

    public CommonDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        initViews();
    }

    private void initViews() {
        inflater.inflate(ResourceUtil.getResId(context, "layout", "sdk_view_common_dialog"), this);

        titleView = findViewById(ResourceUtil.getResId(context, "id", "title"));
        msgView = findViewById(ResourceUtil.getResId(context, "id", "msg"));
        // Lets a message taller than its area scroll inside the bounded msgLayout.
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        positiveButton = findViewById(ResourceUtil.getResId(context, "id", "positive"));
        extraLayout = findViewById(ResourceUtil.getResId(context, "id", "extraLayout"));
        msgLayout = findViewById(ResourceUtil.getResId(context, "id", "msgLayout"));
    }

    /**
     * With showMsg false the message is hidden, whatever msg holds; an empty title or msg keeps
     * the text already shown.
     */
    public void setMessage(boolean showMsg, CharSequence title, CharSequence msg) {
        if (showMsg) {
            msgView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(msg)) {
                msgView.setText(msg);
            }
        } else {
            msgView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setButton(OnClickListener listener) {
        // A null listener leaves the previous one attached.
        if (listener != null) {
            positiveButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets a fixed height on the message area, in pixels or as a LayoutParams constant, rather
     * than a true maximum; msgView scrolls within it.
     */
    public void setMaxHeight(int maxHeight) {

        ViewGroup.LayoutParams layoutParams = msgLayout.getLayoutParams();
        layoutParams.height = maxHeight;
        msgLayout.setLayoutParams(layoutParams);
    }
}
