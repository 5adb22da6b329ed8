/*
 * Response wrapper carrying one CircleDetailInfo payload via a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CircleDetailInfo;

public class CircleDetailResponse extends BaseBean{


    private CircleDetailInfo info;

    public CircleDetailInfo getInfo() {
        return info;
    }

    public void setInfo(CircleDetailInfo info) {
        this.info = info;
    }
}
