/*
 * Connects a ForgetPwdActivity's views to its fields by resource id and sends clicks on three
 * views to its sendSms, refreshCaptcha and changePwd methods, using ButterKnife's Unbinder
 * contract. The constructor does every lookup and attaches every listener in one pass. unbind
 * reverses that work and may run only once, after the constructor.
 */
package com.dradador.jxpolice.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.jxpolice.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings are cleared.
   */
  private ForgetPwdActivity target;

  /**
   * Keeps a clicked view so unbind can remove its listener, because the anonymous listener
   * captures target and would keep the activity reachable from the view.
   */
  private View view7f0b01c0;

  private View view7f0b02b1;

  private View view7f0b02b3;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the quoted field, if the id is
    // missing or the view has another type, so a layout change that drops or retypes a view fails
    // here rather than at first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirmpwd, "field 'etConfirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sendsms, "field 'btnSendSms' and method 'sendSms'");
    target.btnSendSms = Utils.castView(view, R.id.btn_sendsms, "field 'btnSendSms'", Button.class);
    view7f0b01c0 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one is released,
    // so a quick double tap calls sendSms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendSms();
      }
    });
    target.etImgCode = Utils.findRequiredViewAsType(source, R.id.et_imgcode, "field 'etImgCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_verificationcode, "field 'ivCode' and method 'refreshCaptcha'");
    target.ivCode = Utils.castView(view, R.id.img_verificationcode, "field 'ivCode'", ImageView.class);
    view7f0b02b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refreshCaptcha();
      }
    });
    // btn_changepwd gets a listener but no target field, so the activity can react to it but holds
    // no reference to it.
    view = Utils.findRequiredView(source, R.id.btn_changepwd, "method 'changePwd'");
    view7f0b02b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changePwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second call reaches this check and throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.etPhone = null;
    target.etCode = null;
    target.etPwd = null;
    target.etConfirmPwd = null;
    target.btnSendSms = null;
    target.etImgCode = null;
    target.ivCode = null;

    // The listener is removed before the reference is dropped, because the field is the only
    // handle left to the view.
    view7f0b01c0.setOnClickListener(null);
    view7f0b01c0 = null;
    view7f0b02b3.setOnClickListener(null);
    view7f0b02b3 = null;
    view7f0b02b1.setOnClickListener(null);
    view7f0b02b1 = null;
  }
}
