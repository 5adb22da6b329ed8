package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表 {rows:[Infobean]}
 */
public class FoucsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Infobean> rows;

	public List<Infobean> getRows() {
		return rows;
	}
}
