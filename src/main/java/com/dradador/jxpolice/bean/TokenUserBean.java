package com.dradador.jxpolice.bean;

/**
 * The user that member/user-info answers for an SMS-login token: the login user plus its account
 * and password ("acountId" is the gateway's spelling).
 */
public class TokenUserBean extends UserBean {
    private String acountId;
    private String password;

    public String getAcountId() {
        return acountId;
    }

    public String getPassword() {
        return password;
    }
}
