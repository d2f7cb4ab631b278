package com.dradador.jxpolice.bean;

/**
 * 短信登录保存的token及其保存时间(毫秒)
 */
public class TokenBean {
    private String token;
    private long time;

    public TokenBean(String token, long time) {
        this.token = token;
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }
}
