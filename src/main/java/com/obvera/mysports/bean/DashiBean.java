/*
 * Holds one user profile and listing record. Nearly all of its fields are strings with plain
 * getters and setters, plus a list of ImageBean and a token key and value pair. It implements
 * Serializable so instances can go through Java serialization. Most accessors read or write their
 * field directly with no checks, so an unset field comes back null. The two exceptions are
 * getFdVoteNum and getStatus, which return "0" for a null or empty value. Several fields are
 * declared below the methods that use them, which Java allows for instance fields.
 */
package com.obvera.mysports.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DashiBean implements Serializable {
	/**
	 * Kept at 1, so if fields are added or removed, Java serialization still accepts data written
	 * before the change and leaves any field missing from that data at null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String fdDescribtion;// 静态描述
	private String fdPhotoUrl;// 封面
	private String rowState;// 唯一标识
	private String fdPrice;// 结算价格
	private String fdData;// 结算方式
	private String fdActiveId;// RAF活动ID
	private String fdEnvoyId;// 用户ID
	private String fdImageUrl;// 主图
	/**
	 * Counts such as this one, fansCount and attentionCount are strings, so a caller that needs a
	 * number must parse them and handle null, since their getters return the stored value
	 * unchanged.
	 */
	private String dynamicCount;// 动态数
	private String fansCount;// 粉丝数
	private String status;// 登录用户与当前用户关系
	private String friendStatus;// 登录用户与当前用户好友关系
	private String attentionCount;// 关注数量
	private List <ImageBean> ephotolist;
	
	private String fdAccountNo;
	private String fdPassWord;//登录密码
	private String fdNickName;//昵称
	private String fdSex;//1：男 2：女
	private String fdArea;//地域
	private String fdTradePassword;//交易密码
	private String fdBalance;//账户余额
	private String fdHeadImage;//用户头像地址
	private String fdAddress;//地址
	private String fdTelephome;
	private String fdEmail;
	private String fdRegisteTime;//注册时间
	private String fdRemark;//个性签名
	
	private String fdType;//1.私募编号，2.身份证，3.备案号
	private String fdCredentialsOwner;
	private String fdCredentialsNo;
	private String fdCredentialsImages;
	private String fdStatus;
	private String fdAuthStatus;//认证状态
	private String fdBirthday;//用户出生年月
	private String fdAge;//用户年龄
	private String fdStature;//身高
	private String fdWeight;//体重
	
	private String fdFrom;
	private String fdSportType;
	
	private String fdCollege;//学校 
	private String fdVoteNum;//投票数
	
	public String getFdDescribtion() {
		return fdDescribtion;
	}
	
	public void setFdDescribtion(String fdDescribtion) {
		this.fdDescribtion = fdDescribtion;
	}
	
	public String getFdPrice() {
		return fdPrice;
	}
	
	public void setFdPrice(String fdPrice) {
		this.fdPrice = fdPrice;
	}
	
	public String getFdData() {
		return fdData;
	}
	
	public void setFdData(String fdData) {
		this.fdData = fdData;
	}
	
	public String getFdSportType() {
		return fdSportType;
	}
	
	public void setFdSportType(String fdSportType) {
		this.fdSportType = fdSportType;
	}
	
	public String getFdEnvoyId() {
		return fdEnvoyId;
	}
	
	public void setFdEnvoyId(String fdEnvoyId) {
		this.fdEnvoyId = fdEnvoyId;
	}
	
	public String getFdActiveId() {
		return fdActiveId;
	}
	
	public void setFdActiveId(String fdActiveId) {
		this.fdActiveId = fdActiveId;
	}
	
	public String getFdImageUrl() {
		return fdImageUrl;
	}
	
	public void setFdImageUrl(String fdImageUrl) {
		this.fdImageUrl = fdImageUrl;
	}
	
	public String getRowState() {
		return rowState;
	}
	
	public void setRowState(String rowState) {
		this.rowState = rowState;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * favCount is declared further down the class body; an instance field can be used in a method
	 * that comes before its declaration.
	 */
	public String getFavCount() {
		return favCount;
	}
	
	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}
	
	public String getCommentCount() {
		return commentCount;
	}
	
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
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
	
	/**
	 * These two fields sit after the getters that read them; their position in the class body has
	 * no effect on those accessors.
	 */
	private String favCount;// 点赞数
	private String commentCount;// 评论数
	public String getFdNickName() {
		return fdNickName;
	}
	public String getFdCollege() {
		return fdCollege;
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
		return fdBalance;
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
		return fdTelephome;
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
		return fdRemark;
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

	public void setFdCollege(String fdCollege) {
		this.fdCollege = fdCollege;
	}

	public String getFdVoteNum() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so either gives "0".
		// For example, an unset vote count reads "0" while "12" is returned as is. A string of
		// spaces is not empty and passes through unchanged.
		return TextUtils.isEmpty(fdVoteNum)?"0":fdVoteNum;
	}

	public void setFdVoteNum(String fdVoteNum) {
		this.fdVoteNum = fdVoteNum;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(String dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public String getStatus() {
		// Same default as getFdVoteNum, but checked by hand: null and "" both become "0", while
		// anything else, including " ", is returned as set. Callers therefore see "0" rather than
		// null for a missing relation value.
		return (status==null||status.equals(""))?"0":status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFriendStatus() {
		// Unlike getStatus, this returns null when unset, so the two relation fields need
		// different null handling by callers.
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}

	public List <ImageBean> getEphotolist() {
		return ephotolist;
	}

	/**
	 * The given list is stored as is, not copied, so later changes the caller makes to that list
	 * show through getEphotolist.
	 */
	public void setEphotolist(List <ImageBean> ephotolist) {
		this.ephotolist = ephotolist;
	}

	public String getFdPhotoUrl() {
		return fdPhotoUrl;
	}

	public void setFdPhotoUrl(String fdPhotoUrl) {
		this.fdPhotoUrl = fdPhotoUrl;
	}
	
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

	/**
	 * The token pair is declared last and is not transient, so it is written out with the rest of
	 * the object when serialized.
	 */
	private String tokenKey;
	private String tokenValue;
}
