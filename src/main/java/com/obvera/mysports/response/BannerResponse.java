/*
 * Home-page banner response carrying a single BannerBean payload; it declares no serialVersionUID
 * of its own.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BannerBean;
import com.obvera.mysports.bean.BaseBean;

/**
 * 首页广告
 *
 */
public class BannerResponse extends BaseBean {
    /**
     * banner
     */
    private BannerBean info;

    public BannerBean getInfo() {
        return info;
    }

    public void setInfo(BannerBean info) {
        this.info = info;
    }
}
