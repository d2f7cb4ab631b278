/*
 * Forwards the exit broadcast to the BaseActivity that owns it. BaseActivity.onCreate registers it
 * and onDestroy unregisters it.
 */
package com.tencent.authsdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ExitReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onExitBroadcast(intent);
    }
}
