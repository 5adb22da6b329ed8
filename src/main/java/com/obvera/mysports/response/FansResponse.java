/*
 * Fans response carrying one ListFansBean2 payload through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ListFansBean2;

public class FansResponse extends  BaseBean{


    private ListFansBean2 info;

    public ListFansBean2 getInfo() {
        return info;
    }

    public void setInfo(ListFansBean2 info) {
        this.info = info;
    }
}
