package com.obvera.mysports.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪练时间的选择状态：选中的是第几天（-1 表示未选），以及当天选中的时段
 */
public class DsTimeBean {
	private int selectPosition = -1;
	private List<String> selectList = new ArrayList<String>();

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public List<String> getSelectList() {
		return selectList;
	}
}
