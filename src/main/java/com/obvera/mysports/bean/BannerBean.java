package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告图列表 {rows:[BannerInfo]}
 */
public class BannerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BannerInfo> rows;

	public List<BannerInfo> getRows() {
		return rows;
	}
}
