package com.dradador.jxpolice.bean;

/**
 * The gateway's reply wrapper: a status code, its message and the payload.
 */
public class ResponseData<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public boolean isSucc() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
