/*
 * Response wrapper whose info payload is a list of CollegeBean entries, held and returned by
 * reference.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CollegeBean;

import java.util.List;

public class CollegeResponse extends BaseBean {


	private static final long serialVersionUID = 1L;
	private List<CollegeBean> info;

	public List<CollegeBean> getInfo() {
		return info;
	}

	public void setInfo(List<CollegeBean> info) {
		this.info = info;
	}
}
