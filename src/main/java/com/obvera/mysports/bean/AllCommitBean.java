/*
 * One comment as received: the author's nickname and avatar, the text, and the creation time in
 * milliseconds. It has only getters.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 一条评论：评论人昵称、头像、内容、时间（毫秒）
 */
public class AllCommitBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fdNickName;
	private String fdHeadImage;
	private String content;
	private long createTime;

	public String getFdNickName() {
		return fdNickName;
	}

	public String getFdHeadImage() {
		return fdHeadImage;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}
}
