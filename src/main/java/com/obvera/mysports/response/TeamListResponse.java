package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.TeamInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 球队列表，info 为 {rows:[TeamInfo]}
 */
public class TeamListResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private TeamList info;

	public TeamList getInfo() {
		return info;
	}

	public static class TeamList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<TeamInfo> rows;

		public List<TeamInfo> getRows() {
			return rows;
		}
	}
}
