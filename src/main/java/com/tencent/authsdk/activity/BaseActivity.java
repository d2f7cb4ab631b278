/*
 * Base screen for the SDK that sets up a custom action-bar title, can inflate an agreement
 * checkbox, and ties each instance to an app-local exit broadcast. onCreate registers ExitReceiver
 * and onDestroy unregisters it, so a sendExitBroadcast call from any screen makes every live
 * instance finish through onExitBroadcast. Subclasses opt into the agreement by overriding
 * needAgreement and follow its checkbox through onAgreementChanged.
 */
package com.tencent.authsdk.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.widget.AgreementView;

public class BaseActivity extends Activity {
	
	protected Context appContext;
	private TextView titleView;
	private RelativeLayout backLayout;
	protected ImageView backButton;
	private RelativeLayout funcLayout;
	protected TextView funcButton;
	private AgreementView agreementView;
	private Dialog loadingDialog;
	/**
	 * Package-private so AgreementListener can store its dialog here; onDestroy dismisses and
	 * clears it.
	 */
	Dialog tipDialog;

    private BroadcastReceiver exitReceiver = new ExitReceiver(this);
	
	/**
	 * If the theme has no action bar, every title-bar field stays null, which is why the setters
	 * below check for null.
	 */
	private void initActionBar() {
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			bar.setCustomView(ResourceUtil.getResId(appContext, "layout", "sdk_view_common_title"));
			titleView = bar.getCustomView().findViewById(ResourceUtil.getResId(appContext, "id", "title"));
			backLayout = bar.getCustomView().findViewById(ResourceUtil.getResId(appContext, "id", "back_btn_layout"));
			backButton = bar.getCustomView().findViewById(ResourceUtil.getResId(appContext, "id", "back_btn"));
			backLayout.setOnClickListener(new BackClickListener(this));
			funcLayout = bar.getCustomView().findViewById(ResourceUtil.getResId(appContext, "id", "func_btn_layout"));
			funcButton = bar.getCustomView().findViewById(ResourceUtil.getResId(appContext, "id", "func_txt"));
		}
	}

	protected boolean needAgreement() {
		return false;
	}
	
	/**
	 * Call at most once, after setContentView: inflating replaces the stub, so a second call would
	 * not find it. The box starts checked.
	 */
	public void showAgreement() {
		if (needAgreement()) {
			ViewStub stub = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_agreement"));
			stub.inflate();
			agreementView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_common_agreement"));
			agreementView.setChecked(true);
			agreementView.setAgreementCallback(new AgreementListener(this));
		}
	}
	
	/**
	 * Returns false when no agreement was inflated, so screens without one never count as
	 * unchecked.
	 */
	public boolean isAgreementUnchecked() {
		return agreementView != null && !agreementView.isChecked();
	}
	
	protected void onAgreementChanged(boolean unchecked) {				
	}
	
	public void setWindowBackground(int color) {
		getWindow().setBackgroundDrawableResource(color);
	}
	
	/**
	 * Text and listener are applied independently: an empty string keeps the old label, but a
	 * non-null listener is still set.
	 */
	public void setFuncButton(int resId, View.OnClickListener listener) {
		String text = getResources().getString(resId);
		if (funcButton != null && !TextUtils.isEmpty(text)) {
			funcButton.setText(text);
		}
		if (funcButton != null && listener != null) {
			funcButton.setOnClickListener(listener);
		}
	}
	
	public void setTitleText(int titleResId) {
		if (titleView != null) {
			titleView.setText(titleResId);
		}
	}
	
	public void setFuncLayoutVisible(boolean visible) {
		if (funcLayout != null) {
			funcLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setBackLayoutVisible(boolean visible) {
		if (backButton != null) {
			backLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * The isFinishing check avoids a second finish, for example for an instance that finished
	 * itself just before the broadcast arrived.
	 */
	protected void onExitBroadcast(Intent intent) {
		if (!isFinishing()) {
			finish();
		}
	}
	
	public void sendExitBroadcast() {
		Intent intent = new Intent("com.tencent.authsdk.action.EXIT_APP");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Restricts delivery to this app's package. The action and category match the filter
		// registered in onCreate.
		intent.setPackage(getPackageName());
		this.sendBroadcast(intent);
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter("com.tencent.authsdk.action.EXIT_APP");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregisterReceiver throws.
		// Android 13+ wants the receiver marked; only this app sends the broadcast.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitReceiver, filter);
		}
		
		appContext = this.getApplicationContext();
		
		initActionBar();
		
		// A non-null bundle means the system recreated this screen. The token saved by
		// onSaveInstanceState is restored, and the whole flow is closed rather than resumed. This
		// instance also receives its own broadcast, which onExitBroadcast tolerates.
		if (savedInstanceState != null) {
			String token = savedInstanceState.getString("packagename");
			if (!TextUtils.isEmpty(token)) {
				SdkConfig.setToken(token);
			}
			finish();
			sendExitBroadcast();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("packagename", SdkConfig.getToken());
		super.onSaveInstanceState(outState);
	}
	
}
