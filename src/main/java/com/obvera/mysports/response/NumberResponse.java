package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;

import java.io.Serializable;

/**
 * 收藏、点赞、投票等的返回，info 为 {num}（最新的数量）
 */
public class NumberResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private NumInfo info;

	public NumInfo getInfo() {
		return info;
	}

	public static class NumInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int num;

		public int getNum() {
			return num;
		}
	}
}
