package com.dradador.jxpolice.bean;

/**
 * 登录用户信息
 */
public class UserBean {
    private String guid;
    private String authStatus;
    private String realName;
    private String idNum;
    private String tokenKey;

    public String getGuid() {
        return guid;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getTokenKey() {
        return tokenKey;
    }
}
