/*
 * Response wrapper whose only own data is an activity order detail row, exposed through a plain
 * getter and setter on top of BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.ActivityOrderRow;
import com.obvera.mysports.bean.BaseBean;

/**
 * ActivityOrderDetailResponse
 *
 */
public class ActivityOrderDetailResponse extends BaseBean {

    private static final long serialVersionUID = 1L;
    private ActivityOrderRow info; //活动订单详情

    public ActivityOrderRow getInfo() {
        return info;
    }

    public void setInfo(ActivityOrderRow info) {
        this.info = info;
    }
}
