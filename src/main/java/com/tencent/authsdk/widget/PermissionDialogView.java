/*
 * Builds a permission prompt body with a title, a scrollable message and left and right buttons,
 * inflating its layout into itself in the constructor. Each setter writes its arguments straight
 * into those views, so the calls may come in any order after construction.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.authsdk.util.ResourceUtil;

public class PermissionDialogView extends RelativeLayout {
    private Context context;

    private LayoutInflater inflater;

    private TextView titleView;
    private TextView msgView;
    private TextView leftButton;
    private TextView rightButton;

    public PermissionDialogView(Context context) {
        this(context, null);
    }

    public PermissionDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        initViews();
    }

    private void initViews() {
        inflater.inflate(ResourceUtil.getResId(context, "layout", "sdk_view_permission_dialog"), this);

        titleView = findViewById(ResourceUtil.getResId(context, "id", "title"));
        msgView = findViewById(ResourceUtil.getResId(context, "id", "msg"));
        // Lets a long message scroll within the height the layout gives it.
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = findViewById(ResourceUtil.getResId(context, "id", "left"));
        rightButton = findViewById(ResourceUtil.getResId(context, "id", "right"));
    }

    /**
     * Unlike CommonDialogView.setButton, null listeners are passed through and replace any set
     * before.
     */
    public void setButtonListeners(OnClickListener leftListener, OnClickListener rightListener) {
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
    }

    public void setTitleAndMessage(CharSequence title, CharSequence msg) {
        // Null or empty values are written as given and replace the layout's default text.
        titleView.setText(title);
        msgView.setText(msg);
    }

    public void setButtonTexts(CharSequence left, CharSequence right) {
        leftButton.setText(left);
        rightButton.setText(right);
    }
}
