package com.dradador.jxpolice.bean;

/**
 * Reply of srrzapi/backend/face; no screen of the app reads its fields yet.
 */
public class AuthBean {

    public static class DataBean {
    }
}
