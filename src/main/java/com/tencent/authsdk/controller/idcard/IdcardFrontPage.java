/*
 * Drives the front-side part of the ID card result screen inside IdcardOcrResultActivity. It fills
 * name and ID number from the "idcard_info" parcelable, enables editing and reports an
 * "ocrresults" event. Watchers on both inputs and one click listener are helper objects built with
 * this page. The package-visible final methods are the entry points reachable from them.
 * submitIfChanged sends a verify request only when the user changed the OCR values and both are
 * valid. goDetect stores the values in SdkConfig and opens IdentityDetectActivity. A loading
 * dialog can be shown, and onHide dismisses it.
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

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.activity.IdcardOcrResultActivity;
import com.tencent.authsdk.activity.IdentityDetectActivity;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.controller.BaseController;
import com.tencent.authsdk.callback.IdentityResultListener;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.util.StringUtil;

public class IdcardFrontPage extends BaseController {
  protected IdcardOcrResultActivity activity;
  protected EditText nameInput;
  protected EditText idcardInput;
  private IdentityResultListener resultCallback = new ResultCallbackImpl(this);
  private View.OnClickListener clickListener = new ResultNextListener(this);
  private TextWatcher idcardWatcher = new IdcardResultWatcher(this);
  private TextWatcher nameWatcher = new NameResultWatcher(this);
  protected Button nextButton;
  protected TextView frontTip;
  protected Dialog loadingDialog;

  public IdcardFrontPage(IdcardOcrResultActivity activity) {
    this.activity = activity;
  }

  /**
   * An empty name fails silently; a non-empty name that fails StringUtil.isValidName fails with a
   * format toast.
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

  private void setInputsEnabled(boolean enabled) {
    idcardInput.setEnabled(enabled);
    idcardInput.setFocusableInTouchMode(enabled);
    nameInput.setEnabled(enabled);
    nameInput.setFocusableInTouchMode(enabled);
  }

  /**
   * Same rule as isValidName: empty fails silently, a malformed non-empty number shows the format
   * toast.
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
          .getApplicationContext(), "id", "sdk_activity_idcard_result_front"));
    stub.inflate();
    nameInput = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_result_name"));
    nameInput.addTextChangedListener(nameWatcher);
    idcardInput = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_result_idcard"));
    idcardInput.addTextChangedListener(idcardWatcher);
    nextButton = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_result_btn_next"));
    nextButton.setOnClickListener(clickListener);
    frontTip = activity.findViewById(
      ResourceUtil.getResId(activity
          .getApplicationContext(), "id", "sdk_activity_idcard_result_front_tip"));
    frontTip.setVisibility(View.VISIBLE);
    try {
      if (activity.getIntent().getExtras().containsKey("idcard_info")) {
        IDCardInfo info = activity.getIntent().getExtras().getParcelable("idcard_info");
        if (info != null) {
          idcardInput.setText(info.getIDcard());
          nameInput.setText(info.getName());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    setInputsEnabled(true);
    activity.onPageReady();
    SdkContext.getInstance(activity).report("ocrresults",3);
  }

  final boolean submitIfChanged() {
    String name = nameInput.getText().toString();
    String idcard = idcardInput.getText().toString();
    Bundle bundle = activity.getIntent().getExtras();
    if (bundle != null) {
      IDCardInfo idcardInfo = bundle.getParcelable("idcard_info");
      // && binds tighter than ||, so this reads as (both unchanged) or name invalid or ID number
      // invalid. Example: OCR gave name "A" and number "X", and the user changed only the number:
      // the first part is false, so validation runs. Short-circuiting means unchanged values are
      // never validated. An invalid name also skips the ID number check, so at most one toast
      // appears. These checks use the untrimmed text, while checkInputValid trims.
      if (idcardInfo.getName().equals(name) && idcardInfo.getIDcard().equals(idcard) ||
        !isValidName(name) || !isValidIdcard(idcard)) {
        return false;
      }
      // The result arrives later through resultCallback; returning true only means the request was
      // sent.
      com.tencent.authsdk.net.ApiClient.verify(name, idcard, null, SdkContext.getInstance(activity).getSessionId(), resultCallback);
      return true;
    }
    return false;
  }

  final void showLoading() {
    // Each call creates a new dialog and replaces the reference, so a dialog still shown from an
    // earlier call is no longer reachable through the field.
    loadingDialog = (new AlertDialog.Builder(activity)).create();
    loadingDialog.show();
    // Called after show(), once the dialog's window exists, so the loading layout replaces the
    // AlertDialog's default content.
    loadingDialog.setContentView(
      ResourceUtil.getResId(activity, "layout", "sdk_view_loading_dialog"));
  }

  final void dismissLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      // The reference is cleared only when the dialog was showing; a hidden dialog keeps its
      // reference.
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  final void updateNextButton() {
    nextButton.setEnabled(checkInputValid());
  }

  private boolean checkInputValid() {
    // While the activity reports itself busy, the button stays off whatever the input.
    if (activity.isBusy()) {
      return false;
    }
    return !TextUtils.isEmpty(nameInput.getText().toString().trim()) &&
      !TextUtils.isEmpty(idcardInput.getText().toString().trim()) &&
      StringUtil.isValidName(nameInput.getText().toString().trim()) &&
      StringUtil.isValidIdNumber(idcardInput.getText().toString().trim());
  }

  private void showFormatError() {
    int formatErrorRes = ResourceUtil.getResId(activity.getApplicationContext(), "string", "sdk_id_format_error_tips");
    Toast.makeText(activity, activity.getString(formatErrorRes), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    initViews();
  }

  @Override
  public void onHide() {
    dismissLoading();
  }

  protected void goDetect() {
    String name = nameInput.getText().toString();
    String idcard = idcardInput.getText().toString();
    hideKeyboard();
    // Both checks run before the test, so two invalid values can produce two format toasts.
    boolean validName = isValidName(name);
    boolean validIdcard = isValidIdcard(idcard);
    if (validIdcard && validName) {
      // Stored for the detection screen to read back from SdkConfig.
      SdkConfig.setNameAndIdcard(name, idcard);
      Intent intent = new Intent(activity, IdentityDetectActivity.class);
      activity.startActivity(intent);
    }
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Uses the decor view's token, so the keyboard is hidden whichever input has focus.
      imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
