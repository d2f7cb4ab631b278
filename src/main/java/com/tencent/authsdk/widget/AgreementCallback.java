/*
 * Callback for taps on the agreement text and for changes of its check box.
 */
package com.tencent.authsdk.widget;

public interface AgreementCallback {
    void onAgreementClick();
    void onCheckedChanged(boolean isChecked);
}
