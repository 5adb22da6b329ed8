package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;

import java.io.Serializable;

/**
 * 申请陪练的返回，info 为 {id}
 */
public class SparringInfoResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private IdInfo info;

	public IdInfo getInfo() {
		return info;
	}

	public static class IdInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;

		public String getId() {
			return id;
		}
	}
}
