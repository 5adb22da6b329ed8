package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评分列表 {rows:[EvaluateInfo]}
 */
public class EvaluateList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<EvaluateInfo> rows;

	public List<EvaluateInfo> getRows() {
		return rows;
	}
}
