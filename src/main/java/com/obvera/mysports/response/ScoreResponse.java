package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ScoreInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 积分记录，info 为 {rows:[ScoreInfo]}
 */
public class ScoreResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private ScoreList info;

	public ScoreList getInfo() {
		return info;
	}

	public static class ScoreList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<ScoreInfo> rows;

		public List<ScoreInfo> getRows() {
			return rows;
		}
	}
}
