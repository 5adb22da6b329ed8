/*
 * Single-coach response carrying one CoachBean payload through a getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CoachBean;

public class CoachResponse extends BaseBean {
    private CoachBean info;
    public CoachBean getInfo() {
        return info;
    }

    public void setInfo(CoachBean info) {
        this.info = info;
    }

}
