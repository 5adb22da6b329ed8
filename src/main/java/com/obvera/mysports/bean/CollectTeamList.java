package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的球队列表 {rows:[CollectTeamBean]}
 */
public class CollectTeamList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CollectTeamBean> rows;

	public List<CollectTeamBean> getRows() {
		return rows;
	}
}
