/*
 * Holds six fields: five boxed Integers that start out null, plus a submit time kept as a String.
 * Two getter and setter pairs, getVerify/setVerify and getIsVerify/setIsVerify, both read and
 * write the same isVerify field, so a value set through either pair is returned by both getters.
 */
package com.calmero.xinfenbao.bean;

public class UserAuthinfo {
    private Integer type;
    private Integer userId;
    private Integer sysUserid;
    private Integer isVerify;
    private Integer verifyStatus;
    private String submitTime;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getSysUserid() {
        return sysUserid;
    }

    public void setSysUserid(Integer sysUserid) {
        this.sysUserid = sysUserid;
    }

    /**
     * Unboxing a null result from these Integer getters into an int throws NullPointerException,
     * so callers must check for null first.
     */
    public Integer getVerify() {
        return isVerify;
    }

    public void setVerify(Integer verify) {
        isVerify = verify;
    }

    public Integer getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(Integer verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public Integer getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(Integer isVerify) {
        this.isVerify = isVerify;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }
}
