/*
 * Carries one user's profile as a serializable bean, mostly String fields each read and written
 * through a plain get/set pair. A few getters give a default when the field is null: getFdPoint
 * and getFdBalance return "0", and getFdTelephome and getFdRemark return an empty string. The
 * other String getters can return null. fansCount is the one field with its own update methods,
 * stepping up or down by one and never dropping below zero through subFansCount. Number-like
 * values such as fdBalance, fdAge, dynamicCount and attentionCount are held as text.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * Fixed at 1 so Java serialization treats stored or sent instances as the same class version;
     * changing it makes earlier serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int, so an unset value reads as 0 rather than null, unlike the String fields.
     */
    private int isTrainers;

    public int getIsTrainers() {
        return isTrainers;
    }

    public void setIsTrainers(int isTrainers) {
        this.isTrainers = isTrainers;
    }

    /**
     * Starts at 0 and changes only through addFansCount, subFansCount or setFansCount; unlike
     * dynamicCount and attentionCount it is a number, not text.
     */
    private int fansCount;

    private String fdEnvoyId;

    public String getFdEnvoyId() {
        return fdEnvoyId;
    }

    public void setFdEnvoyId(String fdEnvoyId) {
        this.fdEnvoyId = fdEnvoyId;
    }

    /**
     * Kept apart from fdHeadImage, and nothing here copies one into the other; its setter sits
     * further down.
     */
    private String locadHeadurl;

    public String getLocadHeadurl() {
        return locadHeadurl;
    }


    private String id;
    private String fdHeadImage;//用户头像
    private String fdNickName;//体育名称
    private String fdAccountNo;//用户UUID主键
    private String fdPassWord;//用户密码
    private String fdSex;//用户性别
    private String fdArea;//用户地区
    private String fdTradePassword;//交易密码
    private String fdBalance;//余额
    private String fdAddress;//地址
    private String fdTelephome;//电话
    private String fdEmail;//邮箱
    private String fdRemark;//用户简介
    private String fdType;//账户类型
    private String fdCredentialsOwner;//身份证
    private String fdCredentialsNo;//身份证
    private String fdCredentialsImages;//身份证
    private String fdStatus;//用户状态
    /**
     * Held as a String, so these states must be compared as text such as "1", not as integers.
     */
    private String fdAuthStatus;//审核状态（0：未审核，1：已通过)
    private String fdBirthday;//出生日期
    private String fdAge;//年龄
    private String fdStature;//身高
    private String fdWeight;//体重
    private String fdRegisteTime;//注册时间
    private String fdFrom;//用户来源
    /**
     * Both counts are text with no null default, so callers must handle null and parse the value
     * themselves.
     */
    private String dynamicCount;
    private  String attentionCount;


    /**
     * Because an int field starts at 0, a bean whose envoyStatus was never set reads as the normal
     * state in the note, not as pending review.
     */
    private int envoyStatus;//0正常1待审核2审核失败
    public int getEnvoyStatus() {
        return envoyStatus;
    }

    public void setEnvoyStatus(int envoyStatus) {
        this.envoyStatus = envoyStatus;
    }

    private String fdPoint;//用户的积分
    public String getFdPoint() {
        // Only null is replaced by "0"; any other stored text, even one that is not a number,
        // comes back unchanged. After setFdPoint(null) this returns "0", and after
        // setFdPoint("120") it returns "120".
        return fdPoint==null?"0":fdPoint;
    }

    /**
     * Stores null as given; the default is applied only on read, so the field itself may still be
     * null.
     */
    public void setFdPoint(String fdPoint) {
        this.fdPoint = fdPoint;
    }

    private String contastName;
    public String getContastName() {
        return contastName;
    }

    public void setContastName(String contastName) {
        this.contastName = contastName;
    }


    public void setLocadHeadurl(String locadHeadurl) {
        this.locadHeadurl = locadHeadurl;
    }

    /**
     * A free-form String with no checks here; the same field recurs in several other beans in this
     * package.
     */
    private String rowState;

    public String getRowState() {
        return rowState;
    }

    public void setRowState(String rowState) {
        this.rowState = rowState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFdHeadImage() {
        return fdHeadImage;
    }

    public void setFdHeadImage(String fdHeadImage) {
        this.fdHeadImage = fdHeadImage;
    }

    public String getFdNickName() {
        return fdNickName;
    }

    public void setFdNickName(String fdNickName) {
        this.fdNickName = fdNickName;
    }

    public String getFdAccountNo() {
        return fdAccountNo;
    }

    public void setFdAccountNo(String fdAccountNo) {
        this.fdAccountNo = fdAccountNo;
    }

    public String getFdPassWord() {
        return fdPassWord;
    }

    public void setFdPassWord(String fdPassWord) {
        this.fdPassWord = fdPassWord;
    }

    public String getFdSex() {
        return fdSex;
    }

    public void setFdSex(String fdSex) {
        this.fdSex = fdSex;
    }

    public String getFdArea() {
        return fdArea;
    }

    public void setFdArea(String fdArea) {
        this.fdArea = fdArea;
    }

    public String getFdTradePassword() {
        return fdTradePassword;
    }

    public void setFdTradePassword(String fdTradePassword) {
        this.fdTradePassword = fdTradePassword;
    }

    public String getFdBalance() {
        // Same rule as getFdPoint: a null balance reads as "0", and any other text passes through
        // untouched.
        return fdBalance==null?"0":fdBalance;

    }

    public void setFdBalance(String fdBalance) {
        this.fdBalance = fdBalance;
    }

    public String getFdAddress() {
        return fdAddress;
    }

    public void setFdAddress(String fdAddress) {
        this.fdAddress = fdAddress;
    }

    public String getFdTelephome() {
        // A null number reads as an empty string, so callers can use String methods on it
        // directly; getFdEmail has no such default and may return null.
        return fdTelephome==null?"":fdTelephome;
    }

    public void setFdTelephome(String fdTelephome) {
        this.fdTelephome = fdTelephome;
    }

    public String getFdEmail() {
        return fdEmail;
    }

    public void setFdEmail(String fdEmail) {
        this.fdEmail = fdEmail;
    }

    public String getFdRemark() {
        // A missing profile text reads as an empty string rather than null.
        return fdRemark==null?"":fdRemark;
    }

    public void setFdRemark(String fdRemark) {
        this.fdRemark = fdRemark;
    }

    public String getFdType() {
        return fdType;
    }

    public void setFdType(String fdType) {
        this.fdType = fdType;
    }

    public String getFdCredentialsOwner() {
        return fdCredentialsOwner;
    }

    public void setFdCredentialsOwner(String fdCredentialsOwner) {
        this.fdCredentialsOwner = fdCredentialsOwner;
    }

    public String getFdCredentialsNo() {
        return fdCredentialsNo;
    }

    public void setFdCredentialsNo(String fdCredentialsNo) {
        this.fdCredentialsNo = fdCredentialsNo;
    }

    public String getFdCredentialsImages() {
        return fdCredentialsImages;
    }

    public void setFdCredentialsImages(String fdCredentialsImages) {
        this.fdCredentialsImages = fdCredentialsImages;
    }

    public String getFdStatus() {
        return fdStatus;
    }

    public void setFdStatus(String fdStatus) {
        this.fdStatus = fdStatus;
    }

    public String getFdAuthStatus() {
        return fdAuthStatus;
    }

    public void setFdAuthStatus(String fdAuthStatus) {
        this.fdAuthStatus = fdAuthStatus;
    }

    public String getFdBirthday() {
        return fdBirthday;
    }

    public void setFdBirthday(String fdBirthday) {
        this.fdBirthday = fdBirthday;
    }

    public String getFdAge() {
        return fdAge;
    }

    public void setFdAge(String fdAge) {
        this.fdAge = fdAge;
    }

    public String getFdStature() {
        return fdStature;
    }

    public void setFdStature(String fdStature) {
        this.fdStature = fdStature;
    }

    public String getFdWeight() {
        return fdWeight;
    }

    public void setFdWeight(String fdWeight) {
        this.fdWeight = fdWeight;
    }

    public String getFdRegisteTime() {
        return fdRegisteTime;
    }

    public void setFdRegisteTime(String fdRegisteTime) {
        this.fdRegisteTime = fdRegisteTime;
    }

    public String getFdFrom() {
        return fdFrom;
    }

    public void setFdFrom(String fdFrom) {
        this.fdFrom = fdFrom;
    }

    public int getFansCount() {
        return fansCount;
    }

    /**
     * Adds one with no upper bound check.
     */
    public void addFansCount() {
        fansCount++;
    }

    /**
     * Decrements first, then clamps, so this method never leaves the count below zero. From 3 it
     * becomes 2; from 0 it goes to -1 and is reset to 0.
     */
    public void subFansCount() {
        fansCount--;
        if (fansCount < 0)
            fansCount = 0;
    }

    /**
     * Stores the value as given, without the clamp, so a negative count is possible. A later
     * subFansCount then resets it: setFansCount(-5) followed by subFansCount gives -6, then 0.
     */
    public void setFansCount(int i) {
        fansCount = i;
    }

    public String getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(String dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    /**
     * These two are separate from fdStatus and fdAuthStatus, and no code here keeps them in step.
     */
    private String status;
    private String friendStatus;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    private String bankNum;//银行卡号
    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    /**
     * Key and value are set independently; nothing here requires both to be present together.
     */
    private String tokenKey;
    private String tokenValue;
    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }
}
