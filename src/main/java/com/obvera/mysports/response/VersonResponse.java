package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.VersonInfo;

/**
 * 版本检查，info 为 {version: VersonBean}
 */
public class VersonResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private VersonInfo info;

	public VersonInfo getInfo() {
		return info;
	}
}
