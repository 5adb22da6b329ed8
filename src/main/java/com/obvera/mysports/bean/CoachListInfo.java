package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教练列表 {rows:[CoachRaw]}
 */
public class CoachListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CoachRaw> rows;

	public List<CoachRaw> getRows() {
		return rows;
	}
}
