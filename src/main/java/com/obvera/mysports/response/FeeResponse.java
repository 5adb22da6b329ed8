/*
 * Response wrapper whose info payload is a list of FeeBean entries, stored and returned by
 * reference, extending BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.FeeBean;

import java.util.List;

/**
 * 时长列表
 * 
 *
 */
public class FeeResponse extends BaseBean {


    private static final long serialVersionUID = 1L;
    private List<FeeBean> info;

    public List<FeeBean> getInfo() {
        return info;
    }

    public void setInfo(List<FeeBean> info) {
        this.info = info;
    }
}
