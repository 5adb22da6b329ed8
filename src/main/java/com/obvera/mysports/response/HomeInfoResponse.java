/*
 * Response wrapper carrying one HomeInfoBaen payload through a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.HomeInfoBaen;

/**
 * 首页所有信息的响应类
 *
 */
public class HomeInfoResponse extends BaseBean {
    private static final long serialVersionUID = 1L;
    private HomeInfoBaen info;

    public HomeInfoBaen getInfo() {
        return info;
    }

    public void setInfo(HomeInfoBaen info) {
        this.info = info;
    }
}
