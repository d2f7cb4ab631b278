package com.dradador.jxpolice.bean;

/**
 * Reply of member/sr/tokenmyinfo; no screen of the app reads its fields yet.
 */
public class AuthenticationBean {
}
