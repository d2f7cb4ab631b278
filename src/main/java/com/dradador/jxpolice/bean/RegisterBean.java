package com.dradador.jxpolice.bean;

/**
 * Reply of member/; no screen of the app reads its fields yet.
 */
public class RegisterBean {
}
