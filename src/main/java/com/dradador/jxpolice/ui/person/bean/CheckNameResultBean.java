package com.dradador.jxpolice.ui.person.bean;

/**
 * gab/confirm-pic的返回(无ResponseData包装): 人脸照片与姓名、身份证号是否一致, 及原因
 */
public class CheckNameResultBean {
    private boolean match;
    private String msg;

    public boolean isMatch() {
        return match;
    }

    public String getMsg() {
        return msg;
    }
}
