/*
 * Serializable wrapper whose only state is one CommentList, exposed through a getter and setter.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class CommentList2 implements Serializable {
	private CommentList commentList;

	public CommentList getCommentList() {
		return commentList;
	}

	public void setCommentList(CommentList commentList) {
		this.commentList = commentList;
	}
}
