/*
 * Handles the recording error dialog: confirm restarts the recorder, cancel closes RecordActivity,
 * and each choice sends its own report event.
 */
package com.tencent.authsdk.activity;

import com.tencent.authsdk.config.ConfirmDialogCallback;
import com.tencent.authsdk.report.SdkContext;

class RecordDialogCallback extends ConfirmDialogCallback {

    private final RecordActivity activity;

    RecordDialogCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.recorder.restart();
        SdkContext.getInstance(activity.appContext)
                .report("recognizing.timeout.ok", 4);
    }

    @Override
    public void onCancel() {
        SdkContext.getInstance(activity.appContext)
                .report("recognizing.timeout.cancel", 4);
        activity.finish();
    }

    @Override
    public void dismissDialog() {
        // Clearing the reference makes repeated calls, for example from showErrorDialog and
        // onDestroy, harmless.
        if (activity.errorDialog != null) {
            activity.errorDialog.dismiss();
            activity.errorDialog = null;
        }
    }
}
