package com.obvera.mysports.bean;

/**
 * 一个时段是否被选中
 */
public class SelectTime {
	private Boolean isSelect;

	public SelectTime(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}
}
