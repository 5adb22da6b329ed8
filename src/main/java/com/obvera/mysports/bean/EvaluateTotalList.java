/*
 * Wraps one EvaluateList in commentList, with plain accessors and no Serializable marker.
 */
package com.obvera.mysports.bean;

public class EvaluateTotalList {
	private EvaluateList commentList;

	public EvaluateList getCommentList() {
		return commentList;
	}

	public void setCommentList(EvaluateList commentList) {
		this.commentList = commentList;
	}
	
}
