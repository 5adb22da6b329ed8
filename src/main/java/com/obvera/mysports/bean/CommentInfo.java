/*
 * Holds one comment: its text, author and target ids, creation time, and display fields for the
 * commenter's picture and name. The display data can arrive under two sets of names,
 * headImage/nickName and fdHeadImage/fdNickName. Only getNickName bridges them, returning
 * fdNickName when nickName is null, while getHeadImage returns headImage alone. ago is a
 * ready-made string and is not computed from fdCreateTime in this class.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int rowState;
	private String id;
	private String fdContent;
	private String fdUserId;
	private String fdMoodId;
	// 为了评论动态服务
	private String headImage;
	private String nickName;
	private String fdCommentedUser;
	private String commentedUserName;
	private long fdCreateTime;//到毫秒数
	private String fdHeadImage;// 评论人的头像
	private String fdNickName;// 评论人的昵称
	
	/**
	 * Must be set on its own; changing fdCreateTime does not update it.
	 */
	private String ago;//已转换好的

	public String getFdHeadImage() {
		return fdHeadImage;
	}

	public void setFdHeadImage(String fdHeadImage) {
		this.fdHeadImage = fdHeadImage;
	}

	public int getRowState() {
		return rowState;
	}

	public String getFdNickName() {
		return fdNickName;
	}

	public void setFdNickName(String fdNickName) {
		this.fdNickName = fdNickName;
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

	public String getFdMoodId() {
		return fdMoodId;
	}

	public void setFdMoodId(String fdMoodId) {
		this.fdMoodId = fdMoodId;
	}

	public long getFdCreateTime() {
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getNickName() {
		// For example, with nickName null and fdNickName set, the result is fdNickName; if both
		// are null the result is null, and an empty nickName still wins over fdNickName.
		return nickName == null ? fdNickName : nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFdCommentedUser() {
		return fdCommentedUser;
	}

	public void setFdCommentedUser(String fdCommentedUser) {
		this.fdCommentedUser = fdCommentedUser;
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

}
