/*
 * Routes clicks on the result screen by comparing the clicked view with three of the activity's
 * button fields. The result button advances the flow, the manual check button starts the host's
 * intent, and the host back button returns to the host.
 */
package com.tencent.authsdk.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.authsdk.config.SdkConfig;

/** Next / retry, the manual check (the host's intent), and back to the host. */
class DetectResultClickListener implements View.OnClickListener {
    private final DetectResultActivity activity;

    DetectResultClickListener(DetectResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.resultButton) {
            activity.onNextAction();
        } else if (v == activity.manualCheckButton) {
            Intent intent = SdkConfig.getManualCheckIntent();
            if (intent != null) {
                activity.startActivity(intent);
            }
            // The screen finishes even when no manual-check intent was configured, so this button
            // always leaves the screen.
            activity.finish();
        } else if (v == activity.hostBackButton) {
            activity.launchHostAndFinish();
        }
    }
}
