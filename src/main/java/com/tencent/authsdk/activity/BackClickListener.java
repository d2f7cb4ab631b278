package com.tencent.authsdk.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final BaseActivity2 activity;

    BackClickListener(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the screen without setting a result.
        activity.finish();
    }
}
