/*
 * Entry point for launching an identity-verification flow. Callers configure a shared singleton,
 * then start either the ID-card detection screen or the SDK main screen. Every setter forwards to
 * static methods of SdkConfig, so the mode, user details, token and callback live there rather
 * than in this object. The start methods read those values back and check them for the chosen
 * mode. If a check fails, they show a short Toast and return; otherwise they launch an Activity
 * from the caller's Activity.
 */
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.authsdk.activity.IdentityDetectActivity;
import com.tencent.authsdk.activity.MainSdkActivity;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.util.StringUtil;

public class AuthSDKApi {
    public static final String EXTRA_IDENTITY_STATUS = "extra_identity_status";
    public static final String EXTRA_TOKEN = "extra_token";
    public final static String EXTRA_IDCARD_INFO = "extra_idcard_info";
    /**
     * 普通验证模式。
     */
    public final static int NORMAL_IDENTITY_TYPE =  0;
    /**
     * 验证过程不需要背面OCR。
     */
    public final static int NO_BACK_OCR_IDENTITY_TYPE = 1;
    /**
     * 验证过程不需要OCR。
     */
    public final static int NO_OCR_IDENTITY_TYPE = 2;
    /**
     * 只含活体检测，使用设置的用户姓名和身份证号。
     */
    public final static int ONLY_LIVE_DETECT_IDENTITY_TYPE = 3;
    /**
     * 只识别身份证背面。
     */
    public final static int ONLY_BACK_OCR_IDENTITY_TYPE = 4;
    /**
     * 只进行OCR识别。
     */
    public final static int ONLY_OCR_IDENTITY_TYPE = 5;
    /**
     * 使用首次验证成功时返回的token再次进行活体检测。
     */
    public final static int RELIVE_DETECT_IDENTITY_TYPE = 6;

    /**
     * Created lazily by getInstance on first use and then reused for the life of the process.
     */
    private static AuthSDKApi mInstance;

    /**
     * 检查身份证号
     */
    private boolean checkIdValid(String IDcard) {
        // Starts as false, so a null or empty number is rejected without calling StringUtil.
        boolean ret=false;
        if(!TextUtils.isEmpty(IDcard)){
            ret=StringUtil.isValidIdNumber(IDcard);
        }
        return ret;
    }

    /**
     * 检查名字
     */
    public boolean checkNameValid(String name) {
        // Same pattern as checkIdValid: null or empty names return false before StringUtil is
        // consulted.
        boolean ret=false;
        if(!TextUtils.isEmpty(name)){
            ret= StringUtil.isValidName(name);
        }
        return ret;
    }

    /**
     * Synchronized, so two threads making the first call at once still get the same single
     * instance.
     */
    public static synchronized AuthSDKApi getInstance() {
        if (null == mInstance) {
            mInstance = new AuthSDKApi();
        }
        return mInstance;
    }

    /**
     * SDK初始化
     */
    public void init(Context context, String baseUrl, String appId, String resPackage) {
        // Settings go to SdkConfig's static state, so they are shared no matter which AuthSDKApi
        // reference made the call.
        SdkConfig.init(context, baseUrl, appId, resPackage);
    }

    /**
     * SDK初始化，增加isDebug项，是否为调试模式。
     */
    public void init(Context context, String baseUrl, String appId, String resPackage, boolean isDebug) {
        SdkConfig.init(context, baseUrl, appId, resPackage, isDebug);
    }

    /**
     * 设置验证模式，取值见上面的 *_IDENTITY_TYPE 常量
     */
    public void setIdentityType(int type) {
        SdkConfig.setIdentityType(type);
    }

    /**
     * 待验证的姓名和身份证号
     *
     * @param userName 待验证的姓名
     * @param idNumber 待验证的身份证号
     */
    public void setUserInfo(String userName, String idNumber) {
        SdkConfig.setNameAndIdcard(userName, idNumber);
    }

    /**
     * 设置手动检测时使用的Intent
     */
    public void setManualCheckIntent(Intent intent){
        SdkConfig.setManualCheckIntent(intent);
    }

    /**
     * 设置用户手机号，为空时忽略
     */
    public void setPhoneNum(String phone_no) {
        // A null or empty number is skipped, so any number stored earlier stays in place.
        if(TextUtils.isEmpty(phone_no)){
            return;
        }
        SdkConfig.setPhoneNum(phone_no);
    }

    /**
     * 设置首次验证成功时返回的token，用于RELIVE_DETECT_IDENTITY_TYPE
     */
    public void setReliveSourceToken(String token){
        SdkConfig.setReliveSourceToken(token);
    }


    /**
     * 启动方式1，启动身份证检测界面。
     */
    public void startAuth(Activity mainActivity) {
        //只含活体检测时需要有效的身份证号和姓名
        if (SdkConfig.getIdentityType() == ONLY_LIVE_DETECT_IDENTITY_TYPE) {
            // Both values must pass. Because of short-circuiting, an invalid ID number means the
            // name is never checked. For example, a valid name with an empty ID number shows the
            // Toast and starts nothing.
            if(!checkIdValid(SdkConfig.getIdNumber()) || !checkNameValid(SdkConfig.getUserName())){
                // The message is looked up by resource name through ResourceUtil at run time, not
                // through a generated R constant.
                Toast.makeText(mainActivity,mainActivity.getResources().getString(ResourceUtil.getResId(mainActivity.getApplicationContext(), "string", "sdk_id_format_error_tips")), Toast.LENGTH_SHORT).show();
                return;
            }
        }else if(SdkConfig.getIdentityType() == RELIVE_DETECT_IDENTITY_TYPE){
            // Relive mode needs the token stored by setReliveSourceToken; null or empty stops the
            // launch here.
            if(TextUtils.isEmpty(SdkConfig.getReliveSourceToken())){
                Toast.makeText(mainActivity,"请填写首次验证成功的token",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //启动身份证检测
        mainActivity.startActivity(new Intent(mainActivity, IdentityDetectActivity.class));
    }

    /**
     * 启动方式2，启动身份证检测界面。
     *
     * @param mainActivity
     * @param webviewIntent 未使用
     * @param validateData 待校验的用户数据，为空时不启动
     * @param callback  认证结果回调
     */
    public void startAuth(Activity mainActivity, Intent webviewIntent, String validateData, IdentityCallback callback) {
        // Returns silently: no Toast, no callback, and nothing is stored in SdkConfig.
        if (null == mainActivity || TextUtils.isEmpty(validateData))
            return;

        // An empty, false result is stored before the run, replacing whatever an earlier run left
        // behind.
        SdkConfig.setResult("",false);
        //记录回调
        SdkConfig.setCallback(callback);
        //存储校验数据
        SdkConfig.setValidateData(validateData);

        //只含活体检测时需要有效的身份证号和姓名
        if (SdkConfig.getIdentityType() == ONLY_LIVE_DETECT_IDENTITY_TYPE) {
            // This check runs after the callback and validation data have been stored, so a
            // failure here still leaves them set. Unlike the one-argument overload, no token check
            // is made for relive mode.
            if(!checkIdValid(SdkConfig.getIdNumber()) || !checkNameValid(SdkConfig.getUserName())){
                Toast.makeText(mainActivity,mainActivity.getResources().getString(ResourceUtil.getResId(mainActivity.getApplicationContext(), "string", "sdk_id_format_error_tips")), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //启动身份证检测
        mainActivity.startActivity(new Intent(mainActivity, IdentityDetectActivity.class));
    }

    /**
     * 启动方式3，启动SDK主界面。
     *
     * @param activity  activity
     * @param validateData 待校验的用户数据，为空时不启动
     * @param callback  认证结果回调
     * @param webviewIntent   待跳转的界面
     */
    public void startMainPage(Activity activity, Intent webviewIntent, String validateData, IdentityCallback callback) {
        if ( null == activity ||TextUtils.isEmpty(validateData)){
            return;
        }

        // The activity, and a non-null webview intent, are stored before the live-detect check,
        // in every mode, so they stay set even when that check fails and nothing is launched.
        SdkConfig.setActivity(activity);
        // The reset, callback and data storage happen in every mode, ahead of the live-detect
        // check.
        SdkConfig.setResult("",false);
        //记录回调
        SdkConfig.setCallback(callback);
        //存储校验数据
        SdkConfig.setValidateData(validateData);
        //开启时保存待跳转的界面
        if (null != webviewIntent && SdkConfig.isWebviewEnabled())
            SdkConfig.setPendingIntent(webviewIntent);

        //只含活体检测时需要有效的身份证号和姓名
        if (SdkConfig.getIdentityType() == ONLY_LIVE_DETECT_IDENTITY_TYPE) {
            if(!checkIdValid(SdkConfig.getIdNumber()) || !checkNameValid(SdkConfig.getUserName())){
                Toast.makeText(activity,activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "sdk_id_format_error_tips")), Toast.LENGTH_SHORT).show();
                return;
            }

            // Once the check passes, this is the same launch as the else branch; the mode only
            // decides whether validation runs first.
            activity.startActivity(new Intent(activity, MainSdkActivity.class));
        }else {
            activity.startActivity(new Intent(activity, MainSdkActivity.class));
        }
    }

}
