/*
 * Builds the SDK's dialogs from its own views through one shared helper that removes the title bar
 * and sets whether back can close the dialog. The loading and agreement dialogs are shown at once.
 * The confirm and permission dialogs are returned unshown. The permission dialog fills the
 * callback's texts from string resources and then builds a confirm dialog.
 */
package com.tencent.authsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.tencent.authsdk.config.ConfirmDialogCallback;
import com.tencent.authsdk.config.TextMessage;
import com.tencent.authsdk.widget.CommonDialogView;
import com.tencent.authsdk.widget.LoadingDialogView;
import com.tencent.authsdk.widget.PermissionDialogView;

/** The SDK's dialogs, built from its dialog views. */
public class DialogUtil {

    /** Shows a loading dialog with the message's text. */
    public static Dialog createLoadingDialog(Activity activity, TextMessage message, boolean cancelable) {
        LoadingDialogView view = new LoadingDialogView(activity);
        // A null message gives the view a null text.
        view.setLoadingText(message != null ? message.text : null);
        Dialog dialog = create(activity, view, cancelable);
        dialog.show();
        return dialog;
    }

    /** Shows the agreement text with one button that closes it. */
    public static Dialog createAgreementDialog(Activity activity, boolean showMsg) {
        CommonDialogView view = new CommonDialogView(activity);
        view.setMessage(showMsg, text(activity, "sdk_agreement_title"), text(activity, "sdk_agreement_content"));
        // Cancelable, so back closes the agreement dialog as well as its button.
        final Dialog dialog = create(activity, view, true);
        view.setButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** The two-button dialog of the callback's texts; the caller shows it. */
    public static Dialog createConfirmDialog(Activity activity, final ConfirmDialogCallback callback) {
        PermissionDialogView view = new PermissionDialogView(activity);
        view.setTitleAndMessage(callback.title, callback.message);
        view.setButtonTexts(callback.cancelText, callback.confirmText);
        view.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs before dismissDialog. So even when the action finishes the
                // activity, the dialog is still dismissed and its reference cleared.
                callback.onCancel();
                callback.dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                callback.dismissDialog();
            }
        });
        // Not cancelable, so back does not close it and one of the two buttons must be pressed.
        return create(activity, view, false);
    }

    /** Tells that permissions are missing: leave, or open the app's settings. */
    public static Dialog createPermissionDialog(Activity activity, ConfirmDialogCallback callback) {
        // These assignments overwrite any texts the caller had set on the callback.
        callback.title = text(activity, "sdk_permission_title");
        callback.message = text(activity, "sdk_permission_tips");
        callback.cancelText = text(activity, "sdk_permission_exit");
        callback.confirmText = text(activity, "sdk_permission_settings");
        return createConfirmDialog(activity, callback);
    }

    private static Dialog create(Activity activity, View view, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static String text(Activity activity, String name) {
        // Looks up the string resource by its type and name, then reads its text.
        return activity.getString(ResourceUtil.getResId(activity, "string", name));
    }
}
