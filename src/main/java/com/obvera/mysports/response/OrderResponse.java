package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.OrderInfo;

/**
 * 陪练订单详情，info 为 OrderInfo
 */
public class OrderResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private OrderInfo info;

	public OrderInfo getInfo() {
		return info;
	}
}
