package com.dradador.jxpolice.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradador.jxpolice.base.BaseActivity;

public class LoginActivity extends BaseActivity {
    Toolbar toolbar;
    TextView title;
    EditText etPhone;
    EditText etPassword;
    LinearLayout layoutQQ;
    LinearLayout layoutWechat;
    LinearLayout layoutZfb;
    LinearLayout llPwd;
    EditText etImgCode;
    ImageView imgVerificationcode;
    EditText etSmsCode;
    Button btnSendsms;
    LinearLayout llSms;
    Button btnLogin;
    TextView btnCodeLogin;
    TextView btnRegister;
    TextView tvForgetpwd;

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initialize() {
    }

    void qqlogin(View view) {
    }

    void setImgVerificationcode() {
    }

    void setBtnSendsms() {
    }

    void login() {
    }

    void setBtnLogin() {
    }

    void register() {
    }

    void forgetPwd() {
    }
}
