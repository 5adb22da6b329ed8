/*
 * Holds one item as a serializable bean: subject, type, image URL, publish time, content, and
 * comment and favorite counts. It also holds prices, a start time, a charge flag and a view count,
 * each behind a get/set pair. toString joins most of these fields into one readable line.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class ZiXunBean implements Serializable {

	/**
	 * Fixed at 1 so Java serialization treats stored or sent instances as the same class version.
	 */
	private static final long serialVersionUID = 1L;

	public String getFdMaxPrice() {
		return fdMaxPrice;
	}

	public void setFdMaxPrice(String fdMaxPrice) {
		this.fdMaxPrice = fdMaxPrice;
	}

	public String getFdPrice() {
		return fdPrice;
	}

	public void setFdPrice(String fdPrice) {
		this.fdPrice = fdPrice;
	}

	/**
	 * A long that reads 0 when unset; this bean gives it no unit or format.
	 */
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

	/**
	 * An int, while commentNum and favoriteNum are Strings, so only the view count has a numeric
	 * default of 0.
	 */
	public int getFdViews() {
		return fdViews;
	}

	public void setFdViews(int fdViews) {
		this.fdViews = fdViews;
	}

	/**
	 * Both prices are Strings returned as stored, with no parsing and no check that fdPrice is at
	 * most fdMaxPrice.
	 */
	private String fdMaxPrice;//最大价格
	private String fdPrice;//起始价格
	private long fdStartDate;//开始时间
	private boolean fdIsCharge;//是否收费0:收费,1:不收费
	private int fdViews;//浏览量

	private String rowState;

	public String getRowState() {
		return rowState;
	}

	public void setRowState(String rowState) {
		this.rowState = rowState;
	}

	private String id;
	private String fdGameId;
	private String fdSubjectName;
	private String fdType;
	private String fdImageUrl;
	private String fdPublicTime;
	private String fdContent;
	private String commentNum;
	private String favoriteNum;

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

	public String getFdPublicTime() {
		return fdPublicTime;
	}

	public void setFdPublicTime(String fdPublicTime) {
		this.fdPublicTime = fdPublicTime;
	}

	public String getFdContent() {
		return fdContent;
	}

	public void setFdContent(String fdContent) {
		this.fdContent = fdContent;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(String favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	@Override
	public String toString() {
		return "ZiXunBean [rowState=" + rowState + ", id=" + id + ", fdGameId=" + fdGameId + ", fdSubjectName="
				+ fdSubjectName + ", fdType=" + fdType + ", fdImageUrl=" + fdImageUrl + ", fdPublicTime="
				+ fdPublicTime + ", commentNum=" + commentNum + ", favoriteNum=" + favoriteNum
				+ ", fdViews=" + fdViews + ", fdIsCharge=" + fdIsCharge + ", fdStartDate=" + fdStartDate
				+ ", fdMaxPrice=" + fdMaxPrice + ", fdPrice=" + fdPrice + "]";
	}

}
