package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.RecordInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 战绩列表，info 为 {rows:[RecordInfo]}
 */
public class RecordResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private RecordList info;

	public RecordList getInfo() {
		return info;
	}

	public static class RecordList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<RecordInfo> rows;

		public List<RecordInfo> getRows() {
			return rows;
		}
	}
}
