/*
 * Entry screen that checks runtime permissions, asks the server to authorise the session, and
 * routes the user into the configured identity flow. onCreate checks storage, camera, microphone
 * and phone-state permissions. If any is missing, it requests them with code 1 and waits for
 * onRequestPermissionsResult; otherwise it calls requestAuth at once. A denial opens a permission
 * dialog, and a full grant calls requestAuth, whose response goes to a MainSdkCallback. The start
 * button opens phone verification in sandbox mode, or otherwise the flow chosen by
 * startIdentityFlow, and then finishes this screen.
 */
package com.tencent.authsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.net.ApiClient;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.util.DialogUtil;
import com.tencent.authsdk.util.ResourceUtil;

import java.util.ArrayList;

public class MainSdkActivity extends BaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener {
    /**
     * Raw list of permission names still missing; filled by checkAndRequestPermissions and again
     * by onRequestPermissionsResult, each of which clears it first.
     */
    private ArrayList deniedPermissions = new ArrayList();
    private Button startButton;
    private TextView cancelButton;
    Dialog permissionDialog;
    private ResultCallback authCallback = new MainSdkCallback(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_main_sdk"));
        if (!checkAndRequestPermissions()) {
            requestAuth();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
    }


    /**
     * 申请权限结果返回处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only code 1, the code requestPermissions always uses, is handled; other codes are
        // ignored.
        if (requestCode == 1) {
            deniedPermissions.clear();
            // Each reported name is checked against its result slot; for example, permissions
            // [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] leave only RECORD_AUDIO in the
            // list.
            for (String permission : permissions) {
                if (!isGranted(permissions, grantResults, permission)) {
                    deniedPermissions.add(permission);
                }
            }
            // An interrupted request answers with empty arrays: nothing was granted.
            if (deniedPermissions.size() > 0 || permissions.length == 0) {
                showPermissionDialog();
            } else {
                requestAuth();
            }
        }
    }

    /**
     * Public and static, taking the activity to start from; the branch taken depends on the
     * configured identity type.
     */
    public static void startIdentityFlow(Activity thisActivity) {


        Intent resultIntent;
        if (SdkConfig.getIdentityType() == AuthSDKApi.ONLY_LIVE_DETECT_IDENTITY_TYPE) {
            // For live-only, auth restarts unless a result intent is stored and the flow is marked
            // finished; only in that case is the stored intent started.
            if (SdkConfig.getResultIntent() == null || !SdkConfig.isFinished()) {
                AuthSDKApi.getInstance().startAuth(thisActivity);
                return;
            }
            resultIntent = SdkConfig.getResultIntent();
        } else if (SdkConfig.getIdentityType() == AuthSDKApi.RELIVE_DETECT_IDENTITY_TYPE) {
            // Re-live always restarts auth and starts no screen here.
            AuthSDKApi.getInstance().startAuth(thisActivity);
            return;
        } else if (SdkConfig.getIdentityType() == AuthSDKApi.NO_OCR_IDENTITY_TYPE) {
            resultIntent = new Intent(thisActivity, IdcardOcrResultActivity.class);
        } else {
            resultIntent = new Intent(thisActivity, IdcardOcrActivity.class);
            // For the remaining types the OCR screen opens with CLEAR_TOP, so if an instance is
            // already in the task, the activities above it are removed.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        thisActivity.startActivity(resultIntent);
    }

    private void requestPermissions(ArrayList permissionList) {

        if (permissionList == null) {
            return;
        }

        // Converts the raw list to a String[]; a null or empty list makes no request, so no
        // permission callback follows.
        String[] permissions = null;
        if (permissionList.size() > 0) {
            permissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = (String) permissionList.get(i);
            }
        }

        if (permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * 查看某个权限是否已授予
     */
    private boolean isGranted(String[] permissions, int[] grantResults, String permission) {
        boolean isGranted = false;
        // Returns false when either array is null, when their lengths differ or when the name is
        // absent; otherwise the first matching entry decides.
        if (permissions != null && grantResults != null
                && grantResults.length == permissions.length) {
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(permission)) {
                        isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        break;
                    }
                }
            }
        }
        return isGranted;
    }

    private void requestAuth() {
        // Re-live passes 1 as the first argument with the flag forced true; every other type
        // passes 0 and sets the flag only for live-only.
        if (SdkConfig.getIdentityType() == AuthSDKApi.RELIVE_DETECT_IDENTITY_TYPE) {
            ApiClient.requestAuth(1,
                    SdkContext.getInstance(this).getAppId(),
                    SdkContext.getInstance(this).getSessionId(),
                    true,
                    authCallback
            );
        } else {
            ApiClient.requestAuth(0,
                    SdkContext.getInstance(this).getAppId(),
                    SdkContext.getInstance(this).getSessionId(),
                    SdkConfig.getIdentityType() == AuthSDKApi.ONLY_LIVE_DETECT_IDENTITY_TYPE,
                    authCallback
            );
        }
    }

    private boolean checkAndRequestPermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                "android.permission.CAMERA");
        int recordAudioPermission = ContextCompat.checkSelfPermission(this,
                "android.permission.RECORD_AUDIO");
        int phoneStatePermission = ContextCompat.checkSelfPermission(this,
                "android.permission.READ_PHONE_STATE");
        deniedPermissions.clear();

        // A missing write-storage permission also adds read-storage, which is not checked on its
        // own.
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            deniedPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add("android.permission.CAMERA");
        }

        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add("android.permission.RECORD_AUDIO");
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add("android.permission.READ_PHONE_STATE");
        }


        // Returns true when a request was started, which tells onCreate to hold off requestAuth
        // until the result arrives.
        if (deniedPermissions.size() > 0) {
            requestPermissions(deniedPermissions);
            return true;
        }
        return false;
    }

    private void showPermissionDialog() {
        permissionDialog = DialogUtil
                .createPermissionDialog(this, new MainSdkPermissionCallback(this));
        permissionDialog.show();
    }

    final void onStartClicked() {
        // Sandbox mode always goes to phone verification; either way this screen finishes after
        // starting the next one.
        if (SdkConfig.sandbox) {
            startActivity(new Intent(this, PhoneVerityActivity.class));
        } else {
            startIdentityFlow(this);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the cancel view reopens the agreement rather than closing
        // anything.
        if (v == startButton) {
            onStartClicked();
        } else if (v == cancelButton) {
            showAgreement();
        }
    }

    private void dismissDialogs() {
        // The reference is cleared only when the dialog was showing.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }



}
