/*
 * Any click on a view with this listener opens the camera of the ID card screen, and the clicked
 * view is not checked.
 */
package com.tencent.authsdk.activity;

import android.view.View;

class IdcardOcrClickListener implements View.OnClickListener {
    private final IdcardOcrActivity activity;

    IdcardOcrClickListener(IdcardOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCamera();
    }
}
