package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.TeamInfo;

/**
 * 球队详情，info 为 TeamInfo
 */
public class TeamDetailResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private TeamInfo info;

	public TeamInfo getInfo() {
		return info;
	}
}
