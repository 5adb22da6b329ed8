package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 交易记录列表 {rows:[TradeLogBean]}
 */
public class TradeLogList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<TradeLogBean> rows;

	public List<TradeLogBean> getRows() {
		return rows;
	}
}
