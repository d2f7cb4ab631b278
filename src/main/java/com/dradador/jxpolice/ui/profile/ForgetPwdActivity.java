package com.dradador.jxpolice.ui.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.api.ApiManage;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.base.BaseSubscriber;
import com.dradador.jxpolice.bean.ResponseData;
import com.dradador.jxpolice.util.ParseUtil;
import com.dradador.jxpolice.util.SmsCountDown;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;



/**
 * 忘记密码: 图形验证码、短信验证码校验后设置新密码
 */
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

    private String randomNumber;
    private SmsCountDown countDown;

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initialize() {
        setSupportActionBar(toolbar);
        title.setText("忘记密码");
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
    }

    private void call(Flowable<ResponseData<String>> flowable, BaseSubscriber<ResponseData<String>> subscriber) {
        addSubscribe(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private String phone() {
        String phone = etPhone.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            toast(TextUtils.isEmpty(phone) ? "请输入手机号" : "请输入正确的手机号");
            return null;
        }
        return phone;
    }

    /**
     * 刷新图形验证码
     */
    void refreshCaptcha() {
        randomNumber = String.valueOf(System.currentTimeMillis());
        call(ApiManage.getInstance().getMainApi().getVerCode(randomNumber), new BaseSubscriber<ResponseData<String>>(this, null) {
            @Override
            public void onNext(ResponseData<String> response) {
                if (response.isSucc()) {
                    ivCode.setImageBitmap(ParseUtil.parseCaptcha(response.getData()));
                } else {
                    toast(ParseUtil.parseCode(response));
                }
            }
        });
    }

    void sendSms() {
        final String phone = phone();
        if (phone == null) {
            return;
        }
        String imgCode = etImgCode.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode)) {
            toast("请输入图形验证码");
            return;
        }
        call(ApiManage.getInstance().getMainApi().checkImgCode(randomNumber, imgCode), new BaseSubscriber<ResponseData<String>>(this, null) {
            @Override
            public void onNext(ResponseData<String> response) {
                if (!response.isSucc()) {
                    toast(ParseUtil.parseCode(response));
                    refreshCaptcha();
                    return;
                }
                call(ApiManage.getInstance().getMainApi().forgetSendsms(ParseUtil.jsonBody("phone", phone)), new BaseSubscriber<ResponseData<String>>(ForgetPwdActivity.this, null) {
                    @Override
                    public void onNext(ResponseData<String> response) {
                        if (response.isSucc()) {
                            toast("验证码已发送");
                            countDown = (SmsCountDown) new SmsCountDown(btnSendSms).start();
                        } else {
                            toast(ParseUtil.parseCode(response));
                        }
                    }
                });
            }
        });
    }

    void changePwd() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        String code = etCode.getText().toString().trim();
        if (!code.matches("\\d{6}")) {
            toast(TextUtils.isEmpty(code) ? "请输入短信验证码" : "请输入6位短信验证码");
            return;
        }
        String password = etPwd.getText().toString();
        if (password.length() < 6 || password.length() > 20) {
            toast(TextUtils.isEmpty(password) ? "请输入新密码" : "密码长度为6-20位");
            return;
        }
        if (!password.equals(etConfirmPwd.getText().toString())) {
            toast("两次输入的密码不一致");
            return;
        }
        call(ApiManage.getInstance().getMainApi().forget(ParseUtil.jsonBody("phone", phone, "code", code, "password", password)),
                new BaseSubscriber<ResponseData<String>>(this, null) {
                    @Override
                    public void onNext(ResponseData<String> response) {
                        if (response.isSucc()) {
                            toast("密码修改成功");
                            finish();
                        } else {
                            toast(ParseUtil.parseCode(response));
                        }
                    }
                });
    }
}
