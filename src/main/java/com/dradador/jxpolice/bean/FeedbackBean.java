/*
 * Holds the feedback record that MainApi.appSuggest returns inside ResponseData. It has fields
 * with plain getters and setters and no other logic, so values are kept exactly as the
 * deserializer or caller sets them. Several yes/no style fields are Strings, not booleans, and the
 * date is an unparsed String. The five trailing fields are typed Object, so their runtime type
 * depends on what the response holds. Callers must check for null, since nothing here sets
 * defaults.
 */
package com.dradador.jxpolice.bean;

public class FeedbackBean {

    private String guid;
    private String jyno;
    private String jytitle;
    private String jycontent;
    private String jyusername;
    private String jyuserphone;
    /**
     * Kept as raw text; no parsing or time zone handling happens here.
     */
    private String jydate;
    private String jyorgid;
    private String jyorgname;
    /**
     * These three flags are Strings, so tests must compare text values, and a missing flag stays
     * null rather than false.
     */
    private String isreply;
    private String ispublic;
    private String isdelect;
    /**
     * Typed Object with no fixed shape, so readers must check the runtime type before casting.
     */
    private Object temp1;
    private Object temp2;
    private Object temp3;
    /**
     * Also untyped; nothing in this class reads or checks these two values.
     */
    private Object validateId;
    private Object validateCode;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getJyno() {
        return jyno;
    }

    public void setJyno(String jyno) {
        this.jyno = jyno;
    }

    public String getJytitle() {
        return jytitle;
    }

    public void setJytitle(String jytitle) {
        this.jytitle = jytitle;
    }

    public String getJycontent() {
        return jycontent;
    }

    public void setJycontent(String jycontent) {
        this.jycontent = jycontent;
    }

    public String getJyusername() {
        return jyusername;
    }

    public void setJyusername(String jyusername) {
        this.jyusername = jyusername;
    }

    public String getJyuserphone() {
        return jyuserphone;
    }

    public void setJyuserphone(String jyuserphone) {
        this.jyuserphone = jyuserphone;
    }

    public String getJydate() {
        return jydate;
    }

    public void setJydate(String jydate) {
        this.jydate = jydate;
    }

    public String getJyorgid() {
        return jyorgid;
    }

    public void setJyorgid(String jyorgid) {
        this.jyorgid = jyorgid;
    }

    public String getJyorgname() {
        return jyorgname;
    }

    public void setJyorgname(String jyorgname) {
        this.jyorgname = jyorgname;
    }

    public String getIsreply() {
        return isreply;
    }

    public void setIsreply(String isreply) {
        this.isreply = isreply;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getIsdelect() {
        return isdelect;
    }

    public void setIsdelect(String isdelect) {
        this.isdelect = isdelect;
    }

    public Object getTemp1() {
        return temp1;
    }

    public void setTemp1(Object temp1) {
        this.temp1 = temp1;
    }

    public Object getTemp2() {
        return temp2;
    }

    public void setTemp2(Object temp2) {
        this.temp2 = temp2;
    }

    public Object getTemp3() {
        return temp3;
    }

    public void setTemp3(Object temp3) {
        this.temp3 = temp3;
    }

    public Object getValidateId() {
        return validateId;
    }

    public void setValidateId(Object validateId) {
        this.validateId = validateId;
    }

    public Object getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(Object validateCode) {
        this.validateCode = validateCode;
    }
}
