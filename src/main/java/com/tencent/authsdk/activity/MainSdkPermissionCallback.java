/*
 * Supplies the permission dialog's actions for MainSdkActivity. Both buttons end the activity, and
 * dismissDialog clears the activity's reference to the dialog.
 */
package com.tencent.authsdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.authsdk.config.ConfirmDialogCallback;

/** Missing permissions: open the app's settings, or leave the SDK. */
class MainSdkPermissionCallback extends ConfirmDialogCallback {
    private final MainSdkActivity activity;

    MainSdkPermissionCallback(MainSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The package URI of this app makes the settings app open this app's own details page,
        // where the permissions can be granted.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void dismissDialog() {
        if (activity.permissionDialog != null) {
            activity.permissionDialog.dismiss();
            // Nulling the field marks that no dialog is showing, so a later call does not dismiss
            // it twice.
            activity.permissionDialog = null;
        }
    }
}
