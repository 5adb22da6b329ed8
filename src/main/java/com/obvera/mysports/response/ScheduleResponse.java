package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ItemDateList;

import java.util.List;

/**
 * 赛程，info 为 [ItemDateList]
 */
public class ScheduleResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<ItemDateList> info;

	public List<ItemDateList> getInfo() {
		return info;
	}
}
