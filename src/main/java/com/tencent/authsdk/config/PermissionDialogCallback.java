package com.tencent.authsdk.config;

/**
 * Texts and actions of a two-button dialog (DialogUtil): detailText labels the left button,
 * which calls onPermissionDenied; hint labels the right one, which calls openAppSettings. Either
 * button then calls dismissDialog.
 */
public abstract class PermissionDialogCallback {
    public String title;
    public String message;
    public String detailText;
    public String hint;

    public void openAppSettings() {
    }

    public void onPermissionDenied() {
    }

    public void dismissDialog() {
    }
}
