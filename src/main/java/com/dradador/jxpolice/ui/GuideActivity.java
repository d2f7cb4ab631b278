package com.dradador.jxpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.dradador.jxpolice.ui.main.MainActivity;

/**
 * 引导页: type 0 首次启动, 2 超过30天未使用
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initialize() {
        int type = getIntent().getIntExtra("type", 0);
        TextView tvGuide = findViewById(R.id.tv_guide);
        tvGuide.setText(type == 2 ? R.string.guide_back : R.string.guide_first);
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePrefManager.setFirstLogin(false);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
