/*
 * Coach list response; info holds the CoachListInfo payload, which remains null until setInfo
 * stores it.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CoachListInfo;

/**
 * 教练列表
 *  */
public class CoachListResponse extends BaseBean {
    private static final long serialVersionUID = 1L;
    private CoachListInfo info;

    public CoachListInfo getInfo() {
        return info;
    }

    public void setInfo(CoachListInfo info) {
        this.info = info;
    }


}
