/*
 * Any click on a view with this listener starts the identity detection of its screen, and the
 * clicked view is not checked.
 */
package com.tencent.authsdk.activity;

import android.view.View;

class IdentityDetectClickListener implements View.OnClickListener {
    private final IdentityDetectActivity activity;

    IdentityDetectClickListener(IdentityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDetect();
    }
}
