/*
 * Response wrapper carrying one DashiBean payload through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DashiBean;

public class EnvoyResponse extends BaseBean {
    private DashiBean info;

    public DashiBean getInfo() {
        return info;
    }

    public void setInfo(DashiBean info) {
        this.info = info;
    }

}
