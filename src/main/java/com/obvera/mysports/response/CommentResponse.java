/*
 * Comment response carrying one CommentList2 payload through a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CommentList2;

public class CommentResponse extends BaseBean {
	private static final long serialVersionUID = 1L;

	private CommentList2 info;

	public CommentList2 getInfo() {
		return info;
	}

	public void setInfo(CommentList2  info) {
		this.info = info;
	}

}
