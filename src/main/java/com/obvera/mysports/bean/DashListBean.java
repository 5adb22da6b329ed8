package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大使列表 {rows:[DashiBean]}
 */
public class DashListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DashiBean> rows;

	public List<DashiBean> getRows() {
		return rows;
	}
}
