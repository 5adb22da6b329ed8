package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表 {rows:[CommentInfo], total}
 */
public class CommentList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CommentInfo> rows;
	private int total;

	public List<CommentInfo> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}
}
