/*
 * Response wrapper holding one ActivityOrderInfo payload for an order list, with a plain getter
 * and setter, extending BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.ActivityOrderInfo;
import com.obvera.mysports.bean.BaseBean;

/**
 * ActivityOrderResponse
 *
 */
public class ActivityOrderResponse extends  BaseBean {

    private static final long serialVersionUID = 1L;
    private ActivityOrderInfo info;//订单列表

    public ActivityOrderInfo getInfo() {
        return info;
    }

    public void setInfo(ActivityOrderInfo info) {
        this.info = info;
    }
}
