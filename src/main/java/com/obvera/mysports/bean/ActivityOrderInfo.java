/*
 * One page of activity orders as read from a reply. It holds only the rows list, which is null
 * when the reply omits it.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动订单列表 {rows:[ActivityOrderRow]}
 */
public class ActivityOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ActivityOrderRow> rows;

	public List<ActivityOrderRow> getRows() {
		return rows;
	}
}
