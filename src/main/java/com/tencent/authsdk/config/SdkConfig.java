/*
 * Holds the SDK's process-wide settings and session state in static fields: base URL, app id,
 * language, resource package, the host callback and intents, user name and ID number, token and
 * verdict. Hosts fill it through init or setup and the setters, and the pages read it back. For
 * example, goDetect stores name and ID number here, and notifyResult reads the callback and token.
 * Values stay until a setter overwrites them. The failed-check count is the one value kept outside
 * memory: it lives in the private SharedPreferences file "Authsdk" under "failCount".
 */
package com.tencent.authsdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.authsdk.callback.IdentityCallback;

public class SdkConfig {

  public static boolean debug = false;

  private static String baseUrl;

  private static String appId;
  private static String appSecret;

  /**
   * Start as empty strings, so getUserName and getIdNumber return "" rather than null before
   * setNameAndIdcard is called.
   */
  private static String name = "", idcard = "";
  private static String photoPath, sessionId, token;
  private static String referer = "";
  private static String lang;

  private static boolean autoCapture, finished;

  private static String tag;

  private static IdentityCallback callback;

  private static Intent resultIntent;
  private static Context context;

  private static Intent pendingIntent;

  /**
   * IdcardInputPage sends no verify request when this is 4.
   */
  private static int environment;

  /** Read by the screens that are shown only in the sandbox flow; a host may set it. */
  public static boolean sandbox = false;
  private static String resPackage;
  private static int identityType;
  private static boolean identityStatus;
  private static String phoneNum, reliveSourceToken, validateData;
  private static Intent manualCheckIntent;
  private static Activity activity;

  public static void prepare(Context context) {
  }

  /**
   * 未设置时使用沙箱地址，返回值总以/结尾
   */
  public static String getBaseUrl() {
    // Example: a base URL of "a/cgi" is returned as "a/cgi/", while "a/cgi/" is returned as it is.
    if (TextUtils.isEmpty(baseUrl)) {
      return "https://sandbox.identity.example/new/cgi-bin/";
    } else if (baseUrl.endsWith("/")) {
      return baseUrl;
    } else {
      return baseUrl + "/";
    }
  }

  public static void setEnvironment(int env) {
    environment = env;
  }

  /**
   * Leaves debug and resPackage as they were.
   */
  public static void setup(Context context, String url, String app_id, String language) {
    SdkConfig.context = context;
    baseUrl = url;
    appId = app_id;
    lang = language;
  }

  /**
   * Same as setup, and also sets debug.
   */
  public static void setupWithDebug(Context context, String url, String app_id, String language,
    boolean on) {
    SdkConfig.context = context;
    baseUrl = url;
    appId = app_id;
    lang = language;
    debug = on;
}

  public static void setResultIntent(Intent intent) {
    resultIntent = intent;
  }

  public static void setCallback(IdentityCallback identityCallback) {
    callback = identityCallback;
  }

  public static void setLang(String language) {
    lang = language;
  }

  public static String getLang() {
    return lang;
  }

  public static void setNameAndIdcard(String userName, String idNumber) {
    name = userName;
    idcard = idNumber;
  }

  public static void setTagAndAutoCapture(String tag, boolean autoCapture) {
    SdkConfig.tag = tag;
    SdkConfig.autoCapture = autoCapture;
  }

  public static void clearFailCount(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("Authsdk", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("failCount", 0);
    // commit() writes synchronously, so a getFailCount right after it returns 0.
    editor.commit();
  }

  public static void setPendingIntent(Intent intent) {
    pendingIntent = intent;
  }

  public static void setSessionId(String id) {
    sessionId = id;
  }

  public static int getFailCount(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("Authsdk", Context.MODE_PRIVATE);
    // Returns 0 when the key has never been written.
    return preferences.getInt("failCount", 0);
  }

  public static String getAppId() {
    return appId;
  }

  public static void setReferer(String referer) {
    SdkConfig.referer = referer;
  }
  public static String getAppSecret() {
    return appSecret;
  }

  public static void setPhotoPath(String path) {
    photoPath = path;
  }

  public static int getEnvironment() {
    return environment;
  }

  public static void setToken(String token) {
    SdkConfig.token = token;
  }

  public static IdentityCallback getCallback() {
    return callback;
  }

  public static Intent getResultIntent() {
    return resultIntent;
  }

  public static String getSessionId() {
    return sessionId;
  }

  public static Context getContext() {
    return context;
  }

  public static boolean isFinished() {
    return finished;
  }

  public static String getReferer() {
    return referer;
  }

  public static String getPhotoPath() {
    return photoPath;
  }

  public static Intent getPendingIntent() {
    return pendingIntent;
  }

  public static String getTag() {
    return tag;
  }

  public static boolean isAutoCapture() {
    return autoCapture;
  }

  public static String getToken() {
    return token;
  }

  /**
   * AuthSDKApi.init: base URL, app id, and the package of the app's R class, where the SDK looks
   * its resources up by name.
   */
  public static void init(Context context, String url, String app_id, String packageName) {
    // Passes the current lang back in, so a language set earlier with setLang survives init.
    setup(context, url, app_id, lang);
    resPackage = packageName;
    // Called after the new base URL has been stored.
    com.tencent.authsdk.net.ApiClient.getInstance().updateHttpsFlag();
  }

  public static void init(Context context, String url, String app_id, String packageName, boolean on) {
    init(context, url, app_id, packageName);
    // Set after init runs, so it overrides the debug value that init leaves unchanged.
    debug = on;
  }

  public static String getResPackage() {
    // Falls back to the context's own package when no package was given. If no package was given
    // and context is also null, the unset resPackage is returned.
    return TextUtils.isEmpty(resPackage) && context != null ? context.getPackageName() : resPackage;
  }

  public static void setIdentityType(int type) {
    identityType = type;
  }

  public static int getIdentityType() {
    return identityType;
  }

  public static String getIdNumber() {
    return idcard;
  }

  public static String getUserName() {
    return name;
  }

  public static void setManualCheckIntent(Intent intent) {
    manualCheckIntent = intent;
  }

  public static Intent getManualCheckIntent() {
    return manualCheckIntent;
  }

  public static void setPhoneNum(String phone) {
    phoneNum = phone;
  }

  public static void setReliveSourceToken(String token) {
    reliveSourceToken = token;
  }

  public static String getReliveSourceToken() {
    return reliveSourceToken;
  }

  /** The token and verdict handed back to the host as extra_token / extra_identity_status. */
  public static void setResult(String token, boolean status) {
    // Writes the same token field that setToken writes, replacing any earlier value.
    SdkConfig.token = token;
    identityStatus = status;
  }

  public static boolean getIdentityStatus() {
    return identityStatus;
  }

  public static void setValidateData(String data) {
    validateData = data;
  }

  public static String getValidateData() {
    return validateData;
  }

  public static void setActivity(Activity activity) {
    SdkConfig.activity = activity;
  }

  /** The host intent given to startMainPage is always kept; the SDK has no switch for it. */
  public static boolean isWebviewEnabled() {
    return true;
  }

  /** Counts one more failed check (DetectResultActivity reads the count right after). */
  public static void addFailCount(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("Authsdk", Context.MODE_PRIVATE);
    // Stores the current count plus one with a synchronous commit. With no stored key the first
    // call writes 1, and a stored 2 becomes 3.
    preferences.edit().putInt("failCount", getFailCount(context) + 1).commit();
  }
}
