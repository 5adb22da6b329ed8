package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的资讯列表 {rows:[ZiXunBean]}
 */
public class ZiXunList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ZiXunBean> rows;

	public List<ZiXunBean> getRows() {
		return rows;
	}
}
