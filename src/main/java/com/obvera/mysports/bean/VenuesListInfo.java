package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 场馆列表 {rows:[VenuesBean]}
 */
public class VenuesListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<VenuesBean> rows;

	public List<VenuesBean> getRows() {
		return rows;
	}
}
