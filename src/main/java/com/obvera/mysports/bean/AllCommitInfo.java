/*
 * A page of comments inside a reply; MessageActivity treats null rows as an empty page.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 所有评论列表 {rows:[AllCommitBean]}
 */
public class AllCommitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AllCommitBean> rows;

	public List<AllCommitBean> getRows() {
		return rows;
	}
}
