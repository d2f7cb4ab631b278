/*
 * Wraps an inflated agreement layout holding a check box, an agreement text and a logo, and
 * reports their events through AgreementCallback. The content is built in onFinishInflate, so it
 * exists only when this view comes from XML. The check box and text get listeners that read the
 * callback field at event time, so setAgreementCallback may come before or after inflation. The
 * logo in the layout is always made visible.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.authsdk.util.ResourceUtil;

public class AgreementView extends LinearLayout {

    private final boolean enabled = true;

    private View contentView;
    private CheckBox checkBox;
    private TextView allAgreementText;
    /**
     * Package-private so the two listener classes can read it on each event.
     */
    AgreementCallback callback;

    public AgreementView(Context context) {
        this(context, null);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        if (null == contentView) {
            contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getResId(getContext(), "layout", "sdk_activity_agreement"), null);
        }
        checkBox = contentView.findViewById(ResourceUtil.getResId(getContext(), "id", "sdk_agreenment_check_btn"));
        checkBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        allAgreementText = contentView.findViewById(ResourceUtil.getResId(getContext(), "id", "sdk_all_agreement"));
        allAgreementText.setOnClickListener(new AgreementClickListener(this));
        contentView.findViewById(ResourceUtil.getResId(getContext(), "id", "sdk_activity_logo")).setVisibility(VISIBLE);

        // Removes any children declared inside this view in XML, so the inflated content is the
        // only child.
        removeAllViews();
        addView(contentView);
    }

    public void setChecked(boolean checked) {
        if (null != checkBox) {
            checkBox.setChecked(checked);
        }
    }

    public boolean isChecked() {
        // Needs the inflated content: checkBox is read here without the null check that setChecked
        // has.
        return checkBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setAgreementCallback(AgreementCallback callback) {
        this.callback = callback;
    }
}
