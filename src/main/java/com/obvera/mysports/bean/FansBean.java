/*
 * Holds one user entry: id, head image, nickname and remark as strings, plus counts and status
 * flags as primitive ints with plain accessors. Because the counts are ints, an unset value reads
 * 0 rather than null, in contrast to DashiBean, where the same counts are strings. This class does
 * not implement Serializable.
 */
package com.obvera.mysports.bean;

public class FansBean {
	private int rowState;
	private String id;
	private String fdHeadImage;
	private String fdNickName;
	private String fdRemark;
	private int fansCount;
	private int dynamicCount;
	/**
	 * The int default 0 equals the not-followed code in the comment, so an entry whose status was
	 * never set reads as not followed.
	 */
	private int status;//加关注 0未关注 1互相关注 2走股神 3关注
	private int friendStatus;
	private int bankNum;// 银行账号看没看过
	private int favCount;// 点赞数
	private int commentCount;// 评论数
    /**
     * Like the other int flags, envoyStatus reads 0 until set, and this class gives its values no
     * meaning.
     */
    private int envoyStatus;
	private int attentionCount;//关注数量
    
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
	public String getFdRemark() {
		return fdRemark;
	}
	public void setFdRemark(String fdRemark) {
		this.fdRemark = fdRemark;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public int getDynamicCount() {
		return dynamicCount;
	}
	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getFriendStatus() {
		return friendStatus;
	}
	public void setFriendStatus(int friendStatus) {
		this.friendStatus = friendStatus;
	}
	public int getBankNum() {
		return bankNum;
	}
	public void setBankNum(int bankNum) {
		this.bankNum = bankNum;
	}
	public int getFavCount() {
		return favCount;
	}
	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getEnvoyStatus() {
		return envoyStatus;
	}
	public void setEnvoyStatus(int envoyStatus) {
		this.envoyStatus = envoyStatus;
	}
	public int getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
}
