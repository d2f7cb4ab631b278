package com.dradador.jxpolice.ui.profile;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradador.jxpolice.base.BaseActivity;

public class ForgetPwdActivity extends BaseActivity {
    Toolbar toolbar;
    TextView title;
    EditText etPhone;
    EditText etCode;
    EditText etPwd;
    EditText etConfirmPwd;
    Button btnSendSms;
    EditText etImgCode;
    ImageView ivCode;

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initialize() {
    }

    void sendSms() {
    }

    void code() {
    }

    void changePwd() {
    }
}
