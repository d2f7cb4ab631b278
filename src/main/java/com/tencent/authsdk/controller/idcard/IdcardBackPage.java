/*
 * Drives the back-side part of the ID card result screen inside IdcardOcrResultActivity. On
 * onCreate it inflates its stub and fills the authority and valid-date fields from the
 * "idcard_info" parcelable in the launching intent. It then enables the fields, tells the activity
 * the page is ready and reports an "ocrresults" event. The next button goes to a BackNextListener
 * built with this page. notifyResult builds the intent for the host's IdentityCallback with token,
 * verdict and a new IDCardInfo carrying the back-side fields.
 */
package com.tencent.authsdk.controller.idcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.activity.IdcardOcrResultActivity;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.controller.BaseController;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.ResourceUtil;

public class IdcardBackPage extends BaseController {
  IdcardOcrResultActivity activity;
  private EditText authorityInput;
  private EditText validDateInput;
  private Button nextButton;

  /**
   * Built during field initialisation, before the constructor body runs, so it holds this page
   * before activity is assigned.
   */
  private View.OnClickListener nextListener = new BackNextListener(this);

  public IdcardBackPage(IdcardOcrResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Does nothing when the host registered no callback. The token comes from SdkConfig, where
   * setToken or setResult last put it.
   */
  final void notifyResult(boolean status) {
    IdentityCallback callback = SdkConfig.getCallback();
    if (callback != null) {
      Intent intent = new Intent();
      intent.putExtra("extra_token", SdkConfig.getToken());
      intent.putExtra("extra_identity_status", status);
      Bundle bundle = activity.getIntent().getExtras();
      // Without extras the intent carries only the token and the status.
      if (bundle != null) {
        IDCardInfo idcardInfo = bundle.getParcelable("idcard_info");
        IDCardInfo.Builder builder = new IDCardInfo.Builder();
        // Only the back-side fields, authority and valid date, are copied into the returned info.
        builder.authority(idcardInfo.getAuthority()).valid_date(idcardInfo.getValid_date());
        intent.putExtra("extra_idcard_info", builder.build());
      }
      callback.onIdentityResult(intent);
    }
  }

  private void setFieldsEnabled(boolean enabled) {
    authorityInput.setEnabled(enabled);
    authorityInput.setFocusableInTouchMode(enabled);
    validDateInput.setEnabled(enabled);
    validDateInput.setFocusableInTouchMode(enabled);
  }

  private void initViews() {
    ViewStub stub = activity.findViewById(
      ResourceUtil.getResId(activity
        .getApplicationContext(), "id", "sdk_activity_idcard_result_back"));
    // The inner views exist only after the stub is inflated, so the lookups below must follow it.
    stub.inflate();
    authorityInput = activity.findViewById(
      ResourceUtil.getResId(activity
        .getApplicationContext(), "id", "sdk_activity_idcard_result_authority"));
    validDateInput = activity.findViewById(
      ResourceUtil.getResId(activity
        .getApplicationContext(), "id", "sdk_activity_idcard_result_valid_date"));
    nextButton = activity.findViewById(
      ResourceUtil.getResId(activity
        .getApplicationContext(), "id", "sdk_activity_idcard_result_btn_next"));
    nextButton.setOnClickListener(nextListener);
    // If the intent has no extras, getExtras() returns null; the resulting exception is caught and
    // logged, and the fields stay empty.
    try {
      if (activity.getIntent().getExtras().containsKey("idcard_info")) {
        IDCardInfo info = activity.getIntent().getExtras().getParcelable("idcard_info");
        if (info != null) {
          validDateInput.setText(info.getValid_date());
          authorityInput.setText(info.getAuthority());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Editable even when prefilled, so the user can correct the OCR values.
    setFieldsEnabled(true);
    activity.onPageReady();
    SdkContext.getInstance(activity).report("ocrresults", 3);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    initViews();
  }

}
