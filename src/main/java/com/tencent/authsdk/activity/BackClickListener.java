/*
 * Closes its activity when the title-bar back area is tapped; BaseActivity attaches it in
 * initActionBar.
 */
package com.tencent.authsdk.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
