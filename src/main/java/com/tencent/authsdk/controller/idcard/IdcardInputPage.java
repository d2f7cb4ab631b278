/*
 * Drives the manual-entry part of the ID card screen inside IdcardOcrResultActivity for when no
 * OCR values are used. It inflates its stub, attaches watchers to empty name and ID number inputs,
 * and gives the next button and the shutter view one shared click listener. It then sets the
 * button state and reports a "manuallyocr" event. submit sends a verify request with the trimmed
 * values unless the environment is 4. goDetect validates, stores the values in SdkConfig and opens
 * IdentityDetectActivity. onInputStateChanged turns the button off while input is blocked, and
 * onHide dismisses any loading dialog.
 */
package com.tencent.authsdk.controller.idcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.authsdk.activity.IdcardOcrResultActivity;
import com.tencent.authsdk.activity.IdentityDetectActivity;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.controller.BaseController;
import com.tencent.authsdk.callback.IdentityResultListener;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.util.StringUtil;

public class IdcardInputPage extends BaseController {
  IdcardOcrResultActivity activity;
  private EditText nameInput;
  private EditText idcardInput;
  private TextWatcher idcardWatcher = new IdcardInputWatcher(this);
  private TextWatcher nameWatcher = new NameInputWatcher(this);
  private View.OnClickListener clickListener = new InputNextListener(this);
  Button nextButton;
  TextView shutterView;
  private IdentityResultListener resultCallback = new InputResultCallback(this);
  private Dialog loadingDialog;

  public IdcardInputPage(IdcardOcrResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Empty fails silently; a malformed non-empty name shows the format toast.
   */
  private boolean isValidName(String name) {
    if (!TextUtils.isEmpty(name)) {
      if (!StringUtil.isValidName(name)) {
        showFormatError();
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Empty fails silently; a malformed non-empty number shows the format toast.
   */
  private boolean isValidIdcard(String idcard) {
    if (!TextUtils.isEmpty(idcard)) {
      if (!StringUtil.isValidIdNumber(idcard)) {
        showFormatError();
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  private void initViews() {
    ViewStub stub = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_input"));
    stub.inflate();
    nameInput = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_input_name"));
    nameInput.addTextChangedListener(nameWatcher);
    idcardInput = activity.findViewById(
      ResourceUtil.getResId(activity
        .getApplicationContext(), "id", "sdk_activity_idcard_input_idcard"));
    idcardInput.addTextChangedListener(idcardWatcher);
    nextButton = activity.findViewById(
      ResourceUtil.getResId(activity
        .getApplicationContext(), "id", "sdk_activity_idcard_result_btn_next"));
    nextButton.setOnClickListener(clickListener);
    shutterView = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_input_shutter"));
    // The same listener handles both views, so it must tell them apart by the view it receives.
    shutterView.setOnClickListener(clickListener);
    // Run once at setup, so the button starts disabled while both inputs are empty.
    updateNextButton();
    activity.onPageReady();
    SdkContext.getInstance(activity).report("manuallyocr",3);
  }

  final void updateNextButton() {
    nextButton.setEnabled(checkInputValid());
  }

  /**
   * Busy activity means no submission. Otherwise both trimmed inputs must be non-empty and pass
   * the StringUtil format checks.
   */
  private boolean checkInputValid() {
    if (activity.isBusy()) {
      return false;
    }
    return !TextUtils.isEmpty(nameInput.getText().toString().trim()) &&
      !TextUtils.isEmpty(idcardInput.getText().toString().trim()) &&
      StringUtil.isValidName(nameInput.getText().toString().trim()) &&
      StringUtil.isValidIdNumber(idcardInput.getText().toString().trim());
  }

  final boolean submit() {
    boolean valid = false;
    // With environment 4 no request is made and false is returned, so the caller sees nothing was
    // sent.
    if (SdkConfig.getEnvironment() != 4) {
      valid = true;
      // The trimmed text is sent, as checkInputValid validated it.
      com.tencent.authsdk.net.ApiClient.verify(nameInput.getText().toString().trim(),
        idcardInput.getText().toString().trim(), null, SdkContext.getInstance(activity).getSessionId(), resultCallback);
    }
    return valid;
  }

  final void goDetect() {
    String name = nameInput.getText().toString().trim();
    String idcard = idcardInput.getText().toString().trim();
    hideKeyboard();
    // Both checks run before the test, so two invalid values can produce two toasts. Unlike the
    // front page, the values are trimmed first.
    boolean validName = isValidName(name);
    boolean validIdcard = isValidIdcard(idcard);
    if (validIdcard && validName) {
      SdkConfig.setNameAndIdcard(name, idcard);
      Intent intent = new Intent(activity, IdentityDetectActivity.class);
      activity.startActivity(intent);
    }
  }

  final void showLoading() {
    // Each call creates a new dialog and overwrites the reference.
    loadingDialog = (new AlertDialog.Builder(activity)).create();
    loadingDialog.show();
    // Set after show(), once the window exists, so the loading layout replaces the default
    // AlertDialog content.
    loadingDialog.setContentView(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "layout", "sdk_view_loading_dialog"));
  }

  final void dismissLoading() {
    // The reference is dropped only when the dialog was showing.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  private void showFormatError() {
    int formatErrorRes = ResourceUtil.getResId(activity.getApplicationContext(),
      "string", "sdk_id_format_error_tips");
    Toast.makeText(activity, activity.getString(formatErrorRes), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    initViews();
  }

  /**
   * While blocked (the agreement is not accepted) the button is off; once unblocked, it is enabled
   * again only if the input is still valid, otherwise it stays as it was.
   */
  @Override
  public void onInputStateChanged(boolean blocked) {
    if (blocked) {
      nextButton.setEnabled(false);
    } else {
      if (checkInputValid()) {
        nextButton.setEnabled(true);
      }
    }
  }

  @Override
  public void onHide() {
    // Keeps a loading dialog from outliving the page.
    dismissLoading();
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // The decor view's token works whichever input holds focus.
      imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
