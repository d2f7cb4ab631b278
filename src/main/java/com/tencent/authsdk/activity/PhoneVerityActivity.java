/*
 * Phone number and SMS code verification screen. The user enters a number and presses the get-code
 * view to have a code sent for the current session, then enters the code and presses next to check
 * it with the server. Responses go to SendCodeCallback and VerifyCodeCallback. A number that
 * passed validation is saved to private preferences when a code is requested and put back into the
 * input on every onStart. A main-thread Handler counts the resend delay down with message 101, and
 * the next button also follows the agreement checkbox, which this screen always requires.
 */
package com.tencent.authsdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.authsdk.config.TextMessage;
import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.net.ApiClient;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.DialogUtil;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.util.StringUtil;

public class PhoneVerityActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Views and handler are package-visible, open to the listener and callback classes built below
     * with this activity.
     */
    EditText phoneInput;
    TextView getCodeButton;
    EditText codeInput;
    Button nextButton;
    TextView errorText;
    Handler handler;
    private Dialog verifyDialog;
    /**
     * Seconds left before get-code is enabled again; sendCode resets it to 60 and each 101 message
     * lowers it by one.
     */
    private int countdown = 60;//秒
    private String TAG = PhoneVerityActivity.class.getName();

    /**
     * Each helper is built with this activity at field initialisation, before onCreate has found
     * any views.
     */
    private View.OnKeyListener phoneKeyListener = new PhoneKeyListener(this);
    private TextWatcher phoneWatcher = new PhoneInputWatcher(this);
    private TextWatcher codeWatcher = new VerifyCodeWatcher(this);
    private ResultCallback sendCodeCallback = new SendCodeCallback(this);
    private ResultCallback verifyCallback = new VerifyCodeCallback(this);

    @Override
    protected boolean needAgreement() {
        return true;
    }

    @Override
    protected void onAgreementChanged(boolean unchecked) {
        // With unchecked true the button is disabled; otherwise it is enabled only if the code field
        // holds a valid code, and left unchanged if not.
        if (unchecked) {
            nextButton.setEnabled(false);
        } else {
            if (StringUtil.isValidVerifyCode(codeInput.getText().toString())) {
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_phone_verity"));
        setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_sms_title"));
        setWindowBackground(ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg"));
        setBackLayoutVisible(true);

        phoneInput = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_phoneverity_num"));
        getCodeButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_phoneverity_getcode"));

        phoneInput.setOnKeyListener(phoneKeyListener);
        phoneInput.addTextChangedListener(phoneWatcher);
        getCodeButton.setOnClickListener(this);
        // Both buttons start disabled; handleMessage enables get-code again when a countdown ends,
        // and onAgreementChanged can enable next.
        getCodeButton.setEnabled(false);

        codeInput = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_phoneverity_smscode"));
        codeInput.addTextChangedListener(codeWatcher);

        nextButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_phoneverity_next"));
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);

        errorText = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_phoneverity_errormsg"));
        errorText.setVisibility(View.GONE);


        showAgreement();
        // Bound to the main looper with this activity as Handler.Callback, so countdown messages
        // run handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);

        SdkContext.getInstance(appContext).report("sms", 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Removing pending 101 messages stops the countdown chain once the screen is gone.
        handler.removeMessages(101);
    }

    private boolean validatePhone(String phoneNum) {
        String tipMsg;
        // Empty input shows a prompt to enter a number; a non-empty invalid number clears the
        // field and shows the resource tip. Both paths return false.
        if (!TextUtils.isEmpty(phoneNum)) {
            if (StringUtil.isValidPhone(phoneNum)) {
                return true;
            }
            phoneInput.setText("");
            tipMsg = getResources().getString(ResourceUtil.getResId(appContext, "string",
                    "sdk_phone_num_error_tips"));
        } else {
            tipMsg = "请输入手机号码";
        }
        showToast(tipMsg);
        return false;
    }

    private void showToast(String message) {
        Toast.makeText(PhoneVerityActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void verifyCode() {
        String phoneNum = phoneInput.getText().toString().trim();
        // A bad number produces two toasts: validatePhone's own tip, then this general input
        // error.
        if (!validatePhone(phoneNum)) {
            Toast.makeText(this, "手机号或验证码输入错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = codeInput.getText().toString().trim();
        // Only emptiness is checked here, not the code's format.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "手机号或验证码输入错误", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        ApiClient.checkSmsCode(phoneNum, code, SdkContext.getInstance(this).getSessionId(), verifyCallback);
    }

    private void sendCode() {
        String phoneNum = phoneInput.getText().toString().trim();
        if (validatePhone(phoneNum)) {
            // The number is written with commit(), which saves synchronously, before the send
            // call, so onStart can restore it later.
            SharedPreferences preferences = this.getApplication().getSharedPreferences("authsdk", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor edit = preferences.edit();
            edit.putString("phonenum", phoneNum);
            edit.commit();
            ApiClient.sendSmsCode(phoneNum, SdkContext.getInstance(this).getSessionId(), sendCodeCallback);
            // The countdown is reset and get-code disabled as soon as the request is issued,
            // before any response; focus then moves to the code field.
            countdown = 60;
            getCodeButton.setEnabled(false);
            codeInput.requestFocus();
            codeInput.requestFocusFromTouch();
        }
    }

    private void showLoadingDialog() {
        TextMessage message = new TextMessage();
        message.text = getResources().getString(ResourceUtil.getResId(appContext, "string",
                "sdk_loading_tips"));
        // Kept in verifyDialog so dismissLoadingDialog can close it.
        verifyDialog = DialogUtil.createLoadingDialog(PhoneVerityActivity.this, message, false);

    }

    final void dismissLoadingDialog() {
        if (null != verifyDialog && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 101) {
            // For example, from 60 the first tick shows the label plus 59s and posts again after
            // 1000 ms. Ticks continue down to 0s; the next one drops below zero, enables the
            // button, restores the plain label and posts nothing further.
            countdown--;
            if (countdown < 0) {
                getCodeButton.setEnabled(true);
                String tips = getResources().getString(
                        ResourceUtil.getResId(appContext, "string",
                                "sdk_get_verity_code"));
                getCodeButton.setText(tips);
            } else {
                String tips = getResources().getString(
                        ResourceUtil.getResId(appContext, "string",
                                "sdk_get_verity_code"));
                getCodeButton.setText(tips + String.valueOf(countdown) + "s");

                handler.sendEmptyMessageDelayed(101, 1000);
            }
        }
        // Returning true marks every message as handled, including codes other than 101.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            sendCode();
            SdkContext.getInstance(PhoneVerityActivity.this).report("sms.send.verificationcode", 4);
        } else if (v == nextButton) {
            verifyCode();
            SdkContext.getInstance(PhoneVerityActivity.this).report("sms.next", 4);
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and on each restart, replacing the field's text with the saved
        // number, or with an empty string when none was saved.
        SharedPreferences preferences = this.getApplication().getSharedPreferences("authsdk", Context.MODE_PRIVATE);
        String phonenum = preferences.getString("phonenum", "");
        phoneInput.setText(phonenum);
    }
}
