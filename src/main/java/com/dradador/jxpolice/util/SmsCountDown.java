/*
 * Disables a send button for 60 seconds, shows the seconds left once per second, then re-enables
 * it with its original text.
 */
package com.dradador.jxpolice.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送短信验证码后按钮倒计时60秒, 结束后可重新发送
 */
public class SmsCountDown extends CountDownTimer {
    private final Button button;
    /**
     * The label captured at construction, restored in onFinish.
     */
    private final CharSequence text;

    public SmsCountDown(Button button) {
        super(60000, 1000);
        this.button = button;
        this.text = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
