package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.RankBean;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜，info 为 {rows:[RankBean]}
 */
public class RankResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private RankList info;

	public RankList getInfo() {
		return info;
	}

	public static class RankList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<RankBean> rows;

		public List<RankBean> getRows() {
			return rows;
		}
	}
}
