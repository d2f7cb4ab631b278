/*
 * Re-checks the input page's next button after each edit of a watched field. Only afterTextChanged
 * acts; the other two callbacks do nothing.
 */
package com.tencent.authsdk.controller.idcard;

import android.text.Editable;
import android.text.TextWatcher;

class IdcardInputWatcher implements TextWatcher {
    private final IdcardInputPage page;

    IdcardInputWatcher(IdcardInputPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit has been applied, so the page checks the field's new text.
        page.updateNextButton();
    }
}
