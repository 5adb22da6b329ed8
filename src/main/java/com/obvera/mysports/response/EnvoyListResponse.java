/*
 * List response whose info payload is a DashListBean, exposed through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DashListBean;

public class EnvoyListResponse extends BaseBean {
    private static final long serialVersionUID = 1L;
    private DashListBean info;

    public DashListBean getInfo() {
        return info;
    }

    public void setInfo(DashListBean info) {
        this.info = info;
    }
}
