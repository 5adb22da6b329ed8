package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 一张广告图 {fdName, fdImage, fdUrl, fdType, fdCategory}
 */
public class BannerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fdName;
	private String fdImage;
	private String fdUrl;
	private String fdType;
	private String fdCategory;

	public String getFdName() {
		return fdName;
	}

	public String getFdImage() {
		return fdImage;
	}

	public String getFdUrl() {
		return fdUrl;
	}

	public String getFdType() {
		return fdType;
	}

	public String getFdCategory() {
		return fdCategory;
	}
}
