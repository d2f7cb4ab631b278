/*
 * Holds the version record that MainApi.update returns inside ResponseData, with plain accessors
 * and no logic. Only v_code is numeric, so it is the field that can be compared as a number. The
 * version name, publish time and status stay as text. A new instance holds 0 in v_code and null in
 * every other field until they are set.
 */
package com.dradador.jxpolice.bean;

/**
 * 联网更新
 */

public class UpdateBean {

    private String guid;
    private String v_name;
    /**
     * As a primitive int it can never be null and reads 0 until set.
     */
    private int v_code;
    private String pub_time;
    private String status;
    private String apk_url;
    /**
     * Typed Object, so their runtime type depends on the response and needs a check before use.
     */
    private Object app_id;
    private Object app_size;
    private String app_content;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getV_name() {
        return v_name;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public int getV_code() {
        return v_code;
    }

    public void setV_code(int v_code) {
        this.v_code = v_code;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public Object getApp_id() {
        return app_id;
    }

    public void setApp_id(Object app_id) {
        this.app_id = app_id;
    }

    public Object getApp_size() {
        return app_size;
    }

    public void setApp_size(Object app_size) {
        this.app_size = app_size;
    }

    public String getApp_content() {
        return app_content;
    }

    public void setApp_content(String app_content) {
        this.app_content = app_content;
    }
}
