package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.OrderInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 陪练订单列表，info 为 {rows:[OrderInfo], total}
 */
public class OrderListResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private OrderList info;

	public OrderList getInfo() {
		return info;
	}

	public static class OrderList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<OrderInfo> rows;
		private int total;

		public List<OrderInfo> getRows() {
			return rows;
		}

		public int getTotal() {
			return total;
		}
	}
}
