/*
 * On confirm, stores crop result 0 on CropImageActivity and then closes it, so the result is set
 * before finishing.
 */
package com.tencent.authsdk.activity;

import android.view.View;

class CropConfirmClickListener implements View.OnClickListener {

    private final CropImageActivity activity;

    CropConfirmClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setCropResult(0);
        activity.finish();
    }
}
