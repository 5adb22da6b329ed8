package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.TradeLogInfo;

/**
 * 交易记录，info 为 {list:{rows:[TradeLogBean]}}
 */
public class TradeLogResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private TradeLogInfo info;

	public TradeLogInfo getInfo() {
		return info;
	}
}
