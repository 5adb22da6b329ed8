package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表 {rows:[CouponsRow]}
 */
public class CouponsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CouponsRow> rows;

	public List<CouponsRow> getRows() {
		return rows;
	}
}
