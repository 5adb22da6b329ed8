package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.MemberInfo;

import java.util.List;

/**
 * 球队成员列表，info 为 [MemberInfo]
 */
public class MemberResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<MemberInfo> info;

	public List<MemberInfo> getInfo() {
		return info;
	}
}
