package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表 {rows:[RowsBean]}
 */
public class MoodlistBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}
}
