package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.PlayTypeBean;

import java.util.List;

/**
 * 赛事玩法列表，info 为 [PlayTypeBean]
 */
public class PlayTypeResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<PlayTypeBean> info;

	public List<PlayTypeBean> getInfo() {
		return info;
	}
}
