package com.dradador.jxpolice.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradador.jxpolice.bean.TokenBean;
import com.dradador.jxpolice.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录、启动、手势密码信息
 */
public class SharePrefManager {
    private static final String NAME = "jxpolice";
    private static final String FIRST_LOGIN = "firstLogin";
    private static final String LOGIN_TIME = "loginTime";
    private static final String ACCOUNT_ID = "accountId";
    private static final String PASSWORD = "password";
    private static final String USER_GUID = "userGuid";
    private static final String AUTH_STATUS = "authStatus";
    private static final String REAL_NAME = "realName";
    private static final String ID_NUM = "idNum";
    private static final String TOKEN_KEY = "tokenKey";
    private static final String AUTH_LOGIN = "authLogin";
    private static final String OPENID = "openid";
    private static final String TYPE = "type";
    private static final String TOKEN_BEAN = "tokenBean";
    private static final String GESTURE = "gesture_";
    private static final String GESTURE_OPEN = "gestureOpen_";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp().getString(key, "");
    }

    public static boolean isFirstLogin() {
        return sp().getBoolean(FIRST_LOGIN, true);
    }

    public static void setFirstLogin(boolean first) {
        sp().edit().putBoolean(FIRST_LOGIN, first).apply();
    }

    public static long getLoginTime() {
        return sp().getLong(LOGIN_TIME, 0L);
    }

    public static void setLoginTime(long time) {
        sp().edit().putLong(LOGIN_TIME, time).apply();
    }

    public static void setLoginInfo(String accountId, String password, String guid, String authStatus,
                                    String realName, String idNum, String tokenKey) {
        sp().edit().putString(ACCOUNT_ID, accountId).putString(PASSWORD, password).putString(USER_GUID, guid)
                .putString(AUTH_STATUS, authStatus).putString(REAL_NAME, realName).putString(ID_NUM, idNum)
                .putString(TOKEN_KEY, tokenKey).apply();
    }

    /**
     * 退出登录: 清除账号、用户信息、第三方登录和短信token, 手势密码按用户保留
     */
    public static void clearLoginInfo() {
        sp().edit().remove(ACCOUNT_ID).remove(PASSWORD).remove(USER_GUID).remove(AUTH_STATUS).remove(REAL_NAME)
                .remove(ID_NUM).remove(TOKEN_KEY).remove(AUTH_LOGIN).remove(OPENID).remove(TYPE).remove(TOKEN_BEAN)
                .apply();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserGuid());
    }

    public static String getAccountId() {
        return get(ACCOUNT_ID);
    }

    public static String getPassword() {
        return get(PASSWORD);
    }

    public static String getUserGuid() {
        return get(USER_GUID);
    }

    public static String getAuthStatus() {
        return get(AUTH_STATUS);
    }

    public static void setAuthStatus(String authStatus) {
        sp().edit().putString(AUTH_STATUS, authStatus).apply();
    }

    public static String getRealName() {
        return get(REAL_NAME);
    }

    public static String getIdNum() {
        return get(ID_NUM);
    }

    public static String getTokenKey() {
        return get(TOKEN_KEY);
    }

    public static boolean isAuthLogin() {
        return sp().getBoolean(AUTH_LOGIN, false);
    }

    public static void setAuthLogin(boolean authLogin) {
        sp().edit().putBoolean(AUTH_LOGIN, authLogin).apply();
    }

    public static String getOpenid() {
        return get(OPENID);
    }

    public static void setOpenid(String openid) {
        sp().edit().putString(OPENID, openid).apply();
    }

    public static String getType() {
        return get(TYPE);
    }

    public static void setType(String type) {
        sp().edit().putString(TYPE, type).apply();
    }

    public static TokenBean getTokenBean() {
        String json = sp().getString(TOKEN_BEAN, null);
        return json == null ? null : new Gson().fromJson(json, TokenBean.class);
    }

    public static void setTokenBean(TokenBean tokenBean) {
        if (tokenBean == null) {
            sp().edit().remove(TOKEN_BEAN).apply();
        } else {
            sp().edit().putString(TOKEN_BEAN, new Gson().toJson(tokenBean)).apply();
        }
    }

    public static boolean getGestureOpen(String guid) {
        return sp().getBoolean(GESTURE_OPEN + guid, false);
    }

    public static void setGestureOpen(String guid, boolean open) {
        sp().edit().putBoolean(GESTURE_OPEN + guid, open).apply();
    }

    /**
     * 保存的手势(格子序号,逗号分隔), 没有时返回null
     */
    public static List<Integer> getGesture(String guid) {
        String saved = sp().getString(GESTURE + guid, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String s : saved.split(",")) {
            list.add(Integer.valueOf(s));
        }
        return list;
    }

    public static void setGesture(String guid, List<Integer> gesture) {
        sp().edit().putString(GESTURE + guid, TextUtils.join(",", gesture)).apply();
    }
}
