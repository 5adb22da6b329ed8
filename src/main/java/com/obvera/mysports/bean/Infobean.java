/*
 * Holds one news or activity record as a serializable set of fields, each with a plain getter and
 * setter. Only `getStatus` changes a value on the way out: it gives "0" when no status was set.
 * Dates such as sign-up, start, end and publish time are held as long numbers, but the sign-up
 * deadline is a String. Prices are Strings while the charge flag is a boolean, and nothing ties
 * the flag to a price. No method checks or relates one field to another, so callers must keep
 * values consistent themselves.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 资讯
 */
public class Infobean implements Serializable {
	/**
	 * Java serialization compares this value when reading an object back, and a stream written
	 * under a different value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 6739719840520812073L;

	/**
	 * The long time fields default to 0 until set, so a 0 cannot be told apart from "never
	 * filled".
	 */
	private long fdSignupDate;// 报名时间
	private String fdSignData;// 活动图片
	private String fdTikectType;// 票种
	/**
	 * Unlike the start and end times, this deadline is a String, so comparing it with them needs a
	 * conversion by the caller.
	 */
	private String fdSignEnd;// 报名截止时间
	/**
	 * Both price fields are Strings, so any arithmetic or comparison needs the caller to parse
	 * them first.
	 */
	private String fdMaxPrice;// 最大价格
	private String fdContactPhone;// 联系人手机
	private String fdAddress;// 活动地点
	/**
	 * The counters here and below are ints that default to 0, and their setters accept any value,
	 * negatives included.
	 */
	private int fdViews;// 浏览次数
	private long fdStartDate;// 开始时间
	/**
	 * Defaults to false, and setting it does not touch the price fields.
	 */
	private boolean fdIsCharge;// 是否收费
	private long fdEndDate;// 活动结束时间
	private String fdPrice;// 价格
	private String status;// 状态，为空时视为 "0"
	/**
	 * Defaults to 0; no method in this class reads or interprets it.
	 */
	private int rowState;
	private String id;// 活动ID /咨询ID
	private String fdGameId;// 赛事ID
	private String fdSubjectName;// 标题名称
	private String fdType;// 资讯类别
	private String fdImageUrl;
	private long fdPublicTime;// 发布时间
	private String fdContent;// 赛事介绍
	private int commentNum;// 评论
	private int favoriteNum;// 收藏
	private String fdContact;// 联系人

	public String getFdContact() {
		return fdContact;
	}

	public void setFdContact(String fdContact) {
		this.fdContact = fdContact;
	}

	public long getFdSignupDate() {
		return fdSignupDate;
	}

	public void setFdSignupDate(long fdSignupDate) {
		this.fdSignupDate = fdSignupDate;
	}

	public String getFdSignData() {
		return fdSignData;
	}

	public void setFdSignData(String fdSignData) {
		this.fdSignData = fdSignData;
	}

	public String getFdTikectType() {
		return fdTikectType;
	}

	public void setFdTikectType(String fdTikectType) {
		this.fdTikectType = fdTikectType;
	}

	public String getFdSignEnd() {
		return fdSignEnd;
	}

	public void setFdSignEnd(String fdSignEnd) {
		this.fdSignEnd = fdSignEnd;
	}

	public String getFdMaxPrice() {
		return fdMaxPrice;
	}

	public void setFdMaxPrice(String fdMaxPrice) {
		this.fdMaxPrice = fdMaxPrice;
	}

	public String getFdContactPhone() {
		return fdContactPhone;
	}

	public void setFdContactPhone(String fdContactPhone) {
		this.fdContactPhone = fdContactPhone;
	}

	public String getFdAddress() {
		return fdAddress;
	}

	public void setFdAddress(String fdAddress) {
		this.fdAddress = fdAddress;
	}

	public int getFdViews() {
		return fdViews;
	}

	public void setFdViews(int fdViews) {
		this.fdViews = fdViews;
	}

	public long getFdStartDate() {
		return fdStartDate;
	}

	public void setFdStartDate(long fdStartDate) {
		this.fdStartDate = fdStartDate;
	}

	public boolean isFdIsCharge() {
		return fdIsCharge;
	}

	public void setFdIsCharge(boolean fdIsCharge) {
		this.fdIsCharge = fdIsCharge;
	}

	public long getFdEndDate() {
		return fdEndDate;
	}

	public void setFdEndDate(long fdEndDate) {
		this.fdEndDate = fdEndDate;
	}

	public String getFdPrice() {
		return fdPrice;
	}

	public void setFdPrice(String fdPrice) {
		this.fdPrice = fdPrice;
	}

	/**
	 * A null status comes back as "0", so callers never get null here even after setStatus(null).
	 * An empty string is not replaced and comes back unchanged.
	 */
	public String getStatus() {
		return status == null ? "0" : status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getRowState() {
		return rowState;
	}

	public void setRowState(int rowState) {
		this.rowState = rowState;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFdGameId() {
		return fdGameId;
	}

	public void setFdGameId(String fdGameId) {
		this.fdGameId = fdGameId;
	}

	public String getFdSubjectName() {
		return fdSubjectName;
	}

	public void setFdSubjectName(String fdSubjectName) {
		this.fdSubjectName = fdSubjectName;
	}

	public String getFdType() {
		return fdType;
	}

	public void setFdType(String fdType) {
		this.fdType = fdType;
	}

	public String getFdImageUrl() {
		return fdImageUrl;
	}

	public void setFdImageUrl(String fdImageUrl) {
		this.fdImageUrl = fdImageUrl;
	}

	public long getFdPublicTime() {
		return fdPublicTime;
	}

	public void setFdPublicTime(long fdPublicTime) {
		this.fdPublicTime = fdPublicTime;
	}

	public String getFdContent() {
		return fdContent;
	}

	public void setFdContent(String fdContent) {
		this.fdContent = fdContent;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

}
