package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;

import java.util.List;

/**
 * 上传图片的返回，info 为图片地址列表 [String]
 */
public class ImageStringResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<String> info;

	public List<String> getInfo() {
		return info;
	}
}
