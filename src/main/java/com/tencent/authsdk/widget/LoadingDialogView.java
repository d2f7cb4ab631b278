/*
 * Builds a loading dialog body from a layout holding a progress bar and a text, inflated into this
 * view in the constructor; setLoadingText then replaces that text.
 */
package com.tencent.authsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.authsdk.util.ResourceUtil;

/**
 * 通用Loading对话框的view
 */
public class LoadingDialogView extends RelativeLayout {
    private Context context;

    private LayoutInflater inflater;

    private ProgressBar progressBar;
    private TextView loadingText;

    /**
     * There is only a Context constructor, so this view is built in code rather than from XML
     * attributes.
     */
    public LoadingDialogView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        initViews();
    }

    private void initViews() {
        inflater.inflate(ResourceUtil.getResId(context, "layout", "sdk_view_loading_dialog"), this);

        progressBar = findViewById(ResourceUtil.getResId(context, "id", "loading_view"));
        loadingText = findViewById(ResourceUtil.getResId(context, "id", "loading_txt"));
    }

    public void setLoadingText(String loadingTextStr){
        // A null string keeps the current text.
        if (loadingText != null && loadingTextStr != null) {
            loadingText.setText(loadingTextStr);
        }
    }
}
