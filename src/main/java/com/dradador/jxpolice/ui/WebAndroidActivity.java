package com.dradador.jxpolice.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.ui.person.ShareFragment;

/**
 * 网页: 显示webInfo里的标题和url, 可分享
 */
public class WebAndroidActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initialize() {
        setSupportActionBar(findViewById(R.id.toolbar));
        Bundle webInfo = getIntent().getBundleExtra("webInfo");
        final String title = webInfo.getString("title");
        final String url = webInfo.getString("url");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View share = findViewById(R.id.tv_right);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareFragment(false, url, title, "", true).show(getSupportFragmentManager(), "share");
            }
        });
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
