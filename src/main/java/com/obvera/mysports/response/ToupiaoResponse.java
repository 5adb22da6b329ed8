package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.TouPiaoRow;

import java.io.Serializable;
import java.util.List;

/**
 * 投票记录，info 为 {fdVoteTotal, rows:[TouPiaoRow]}
 */
public class ToupiaoResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private ToupiaoList info;

	public ToupiaoList getInfo() {
		return info;
	}

	public static class ToupiaoList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String fdVoteTotal;
		private List<TouPiaoRow> rows;

		public String getFdVoteTotal() {
			return fdVoteTotal;
		}

		public List<TouPiaoRow> getRows() {
			return rows;
		}
	}
}
