package com.dradador.jxpolice.ui.main;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.ui.person.PersonFragment;

/**
 * 主页: 承载"我的"页, islogin为true(刚登录)时由它刷新用户信息
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initialize() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, PersonFragment.newInstance(getIntent().getBooleanExtra("islogin", false)))
                    .commit();
        }
    }
}
