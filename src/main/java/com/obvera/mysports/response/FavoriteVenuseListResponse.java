/*
 * Favourite venues response carrying one VenuesListList payload through a plain getter and setter,
 * extending BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.VenuesListList;

public class FavoriteVenuseListResponse extends BaseBean {


    private static final long serialVersionUID = 1L;
    private VenuesListList info;

    public VenuesListList getInfo() {
        return info;
    }

    public void setInfo(VenuesListList info) {
        this.info = info;
    }
}
