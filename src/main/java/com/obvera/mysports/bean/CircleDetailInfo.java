package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态详情 {mood: MoodBean, commentList:[CommentInfo]}
 */
public class CircleDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private MoodBean mood;
	private List<CommentInfo> commentList;

	public MoodBean getMood() {
		return mood;
	}

	public List<CommentInfo> getCommentList() {
		return commentList;
	}
}
