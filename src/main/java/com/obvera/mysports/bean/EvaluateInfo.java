/*
 * Holds one comment entry: its text, the writer and commented user ids, a creation time and an int
 * score. It also carries display fields for names and the head image, plus aggregate count and
 * score strings. Unlike most classes here it does not implement Serializable, so Java
 * serialization cannot write it.
 */
package com.obvera.mysports.bean;

public class EvaluateInfo {
	private int rowState;
	private String id;
	private String fdContent;
	private String fdUserId;
	private String fdEnvoyId;
	/**
	 * A primitive long, so a missing creation time reads 0 instead of null.
	 */
	private long fdCreateTime;
	private String fdCommentedUser;
	/**
	 * fdScore is this entry's own int score, while score below is a separate string average. The
	 * two are not linked, so setting one leaves the other unchanged.
	 */
	private int fdScore;
	private String headImage;//评论人头像
	private String nickName;//评论人昵称
	private String commentedUserName;//被评论人昵称
	private String ago;//距评论时间
	private String count;//评分人数
	private String score;//平均分
	
	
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
	public String getFdContent() {
		return fdContent;
	}
	public void setFdContent(String fdContent) {
		this.fdContent = fdContent;
	}
	public String getFdUserId() {
		return fdUserId;
	}
	public void setFdUserId(String fdUserId) {
		this.fdUserId = fdUserId;
	}
	public String getFdEnvoyId() {
		return fdEnvoyId;
	}
	public void setFdEnvoyId(String fdEnvoyId) {
		this.fdEnvoyId = fdEnvoyId;
	}
	public long getFdCreateTime() {
		return fdCreateTime;
	}
	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}
	public String getFdCommentedUser() {
		return fdCommentedUser;
	}
	public void setFdCommentedUser(String fdCommentedUser) {
		this.fdCommentedUser = fdCommentedUser;
	}
	public int getFdScore() {
		return fdScore;
	}
	public void setFdScore(int fdScore) {
		this.fdScore = fdScore;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCommentedUserName() {
		return commentedUserName;
	}
	public void setCommentedUserName(String commentedUserName) {
		this.commentedUserName = commentedUserName;
	}
	public String getAgo() {
		return ago;
	}
	public void setAgo(String ago) {
		this.ago = ago;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	/**
	 * Returns the stored average string unchanged, or null if it was never set, with no rounding
	 * or parsing.
	 */
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
}
