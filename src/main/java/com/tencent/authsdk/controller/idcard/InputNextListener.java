/*
 * One listener serves two views of the input page and tells them apart by identity. The next
 * button submits the values or skips ahead, and the shutter view opens CameraActivity.
 */
package com.tencent.authsdk.controller.idcard;

import android.content.Intent;
import android.view.View;

import com.tencent.authsdk.activity.CameraActivity;

/** Next: check the typed values. The shutter link: photograph the card instead. */
class InputNextListener implements View.OnClickListener {
    private final IdcardInputPage page;

    InputNextListener(IdcardInputPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (v == page.nextButton) {
            // When submit() returns true, a check is under way and the loading dialog waits for
            // its answer. When it returns false, the page moves to detection at once.
            if (page.submit()) {
                page.showLoading();
            } else {
                page.goDetect();
            }
        } else if (v == page.shutterView) {
            page.activity.startActivity(new Intent(page.activity, CameraActivity.class));
        }
    }
}
