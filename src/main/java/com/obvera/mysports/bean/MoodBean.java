package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条动态 {id, fdUserId, nickName, headImage, fdDescription, fdPublicDate, imglist,
 * favoriteCount, commentCount, isFavorite}。fdPublicDate 为毫秒，isFavorite 为 "1"/"0"。
 */
public class MoodBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fdUserId;
	private String nickName;
	private String headImage;
	private String fdDescription;
	private long fdPublicDate;
	private List<ImageBean> imglist;
	private String favoriteCount;
	private String commentCount;
	private String isFavorite;

	public String getId() {
		return id;
	}

	public String getFdUserId() {
		return fdUserId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getFdDescription() {
		return fdDescription;
	}

	public long getFdPublicDate() {
		return fdPublicDate;
	}

	public List<ImageBean> getImglist() {
		return imglist;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
}
