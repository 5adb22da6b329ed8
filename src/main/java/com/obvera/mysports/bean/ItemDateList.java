package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事节次列表 {rows:[ItemDateInfo], total}
 */
public class ItemDateList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ItemDateInfo> rows;
	private int total;

	public List<ItemDateInfo> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}
}
