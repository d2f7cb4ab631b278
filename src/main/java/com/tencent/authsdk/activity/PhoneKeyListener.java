/*
 * Key listener for the phone screen that returns false for every key, so no key event is consumed
 * and default handling proceeds.
 */
package com.tencent.authsdk.activity;

import android.view.KeyEvent;
import android.view.View;

class PhoneKeyListener implements View.OnKeyListener {

    private final PhoneVerityActivity activity;

    PhoneKeyListener(PhoneVerityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
