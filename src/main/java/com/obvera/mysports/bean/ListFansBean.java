package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注/粉丝列表 {rows:[FansBean]}
 */
public class ListFansBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FansBean> rows;

	public List<FansBean> getRows() {
		return rows;
	}
}
