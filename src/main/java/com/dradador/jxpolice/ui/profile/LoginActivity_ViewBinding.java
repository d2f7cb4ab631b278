/*
 * Connects a LoginActivity's views to its fields and attaches listeners on nine clickable views
 * that call its methods. Three layouts share thirdPartyLogin, and the others call refreshCaptcha,
 * sendLoginSms, login, switchLoginMode, register and forgetPwd. The constructor does every lookup
 * and attaches every listener in one pass, storing each clicked view in a field. unbind later uses
 * those fields to remove exactly those listeners, and it also nulls every target field. unbind
 * must follow the constructor and may run only once.
 */
package com.dradador.jxpolice.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.jxpolice.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null means the bindings are cleared and a
   * second unbind will throw.
   */
  private LoginActivity target;

  /**
   * This field and the eight after it each hold one clicked view; unbind is the only reader, and
   * it removes the listener that captures target.
   */
  private View view7f0b0235;

  private View view7f0b0234;

  private View view7f0b0233;

  private View view7f0b022c;

  private View view7f0b022e;

  private View view7f0b022d;

  private View view7f0b022a;

  private View view7f0b022b;

  private View view7f0b023a;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so the layout must be set first; any missing required id
    // throws IllegalStateException with the quoted description.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // layout_qq, layout_wechat and layout_zfb all call thirdPartyLogin with the clicked view. That method
    // can tell them apart only by the view it receives.
    view = Utils.findRequiredView(source, R.id.layout_qq, "field 'layoutQQ' and method 'thirdPartyLogin'");
    target.layoutQQ = Utils.castView(view, R.id.layout_qq, "field 'layoutQQ'", LinearLayout.class);
    view7f0b0235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // clickedView is the layout_qq view itself, the same object stored in layoutQQ.
        target.thirdPartyLogin(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wechat, "field 'layoutWechat' and method 'thirdPartyLogin'");
    target.layoutWechat = Utils.castView(view, R.id.layout_wechat, "field 'layoutWechat'", LinearLayout.class);
    view7f0b0234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.thirdPartyLogin(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_zfb, "field 'layoutZfb' and method 'thirdPartyLogin'");
    target.layoutZfb = Utils.castView(view, R.id.layout_zfb, "field 'layoutZfb'", LinearLayout.class);
    view7f0b0233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.thirdPartyLogin(clickedView);
      }
    });
    // llPwd and llSms get no listener, so unbind only nulls them and has no listener to remove.
    target.llPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'llPwd'", LinearLayout.class);
    target.etImgCode = Utils.findRequiredViewAsType(source, R.id.et_img_code, "field 'etImgCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_verificationcode, "field 'imgVerificationcode' and method 'refreshCaptcha'");
    target.imgVerificationcode = Utils.castView(view, R.id.img_verificationcode, "field 'imgVerificationcode'", ImageView.class);
    view7f0b022c = view;
    // A quick double tap on the captcha image calls refreshCaptcha only once, because the
    // debouncing listener drops the second click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refreshCaptcha();
      }
    });
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sendsms, "field 'btnSendsms' and method 'sendLoginSms'");
    target.btnSendsms = Utils.castView(view, R.id.btn_sendsms, "field 'btnSendsms'", Button.class);
    view7f0b022e = view;
    // Debouncing also keeps a double tap from calling sendLoginSms twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendLoginSms();
      }
    });
    target.llSms = Utils.findRequiredViewAsType(source, R.id.ll_sms, "field 'llSms'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    // btn_login must be a Button in the layout. The next three views only need to be TextViews,
    // and a Button would also pass because Button extends TextView.
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view7f0b022d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.login();
      }
    });
    // btn_code_login calls switchLoginMode, while btn_login calls login. Its field is a TextView, and
    // castView throws if the layout element is not one.
    view = Utils.findRequiredView(source, R.id.btn_code_login, "field 'btnCodeLogin' and method 'switchLoginMode'");
    target.btnCodeLogin = Utils.castView(view, R.id.btn_code_login, "field 'btnCodeLogin'", TextView.class);
    view7f0b022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.switchLoginMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'register'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", TextView.class);
    view7f0b022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgetpwd, "field 'tvForgetpwd' and method 'forgetPwd'");
    target.tvForgetpwd = Utils.castView(view, R.id.tv_forgetpwd, "field 'tvForgetpwd'", TextView.class);
    view7f0b023a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forgetPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The null check comes before anything is cleared, so a repeated unbind throws without
    // touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These seventeen nulls match the seventeen field assignments in the constructor one for one,
    // so a newly bound field needs a matching line here.
    target.toolbar = null;
    target.title = null;
    target.etPhone = null;
    target.etPassword = null;
    target.layoutQQ = null;
    target.layoutWechat = null;
    target.layoutZfb = null;
    target.llPwd = null;
    target.etImgCode = null;
    target.imgVerificationcode = null;
    target.etSmsCode = null;
    target.btnSendsms = null;
    target.llSms = null;
    target.btnLogin = null;
    target.btnCodeLogin = null;
    target.btnRegister = null;
    target.tvForgetpwd = null;

    // Each stored view has its listener removed before its own reference is dropped. The order
    // across views does not matter, because each listener belongs to a different view.
    view7f0b0235.setOnClickListener(null);
    view7f0b0235 = null;
    view7f0b0234.setOnClickListener(null);
    view7f0b0234 = null;
    view7f0b0233.setOnClickListener(null);
    view7f0b0233 = null;
    view7f0b022c.setOnClickListener(null);
    view7f0b022c = null;
    view7f0b022e.setOnClickListener(null);
    view7f0b022e = null;
    view7f0b022d.setOnClickListener(null);
    view7f0b022d = null;
    view7f0b022a.setOnClickListener(null);
    view7f0b022a = null;
    view7f0b022b.setOnClickListener(null);
    view7f0b022b = null;
    view7f0b023a.setOnClickListener(null);
    view7f0b023a = null;
  }
}
