package com.tencent.authsdk.config;

/**
 * Texts and actions of a two-button dialog (DialogUtil): cancelText labels the left button,
 * which calls onCancel; confirmText labels the right one, which calls onConfirm. Either
 * button then calls dismissDialog.
 */
public abstract class ConfirmDialogCallback {
    public String title;
    public String message;
    public String cancelText;
    public String confirmText;

    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void dismissDialog() {
    }
}
