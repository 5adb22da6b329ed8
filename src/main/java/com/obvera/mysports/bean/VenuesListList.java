/*
 * Serializable wrapper holding one VenuesListInfo in the field list, exposed only through a plain
 * get/set pair.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class VenuesListList implements Serializable {
    private static final long serialVersionUID = 1L;

    private VenuesListInfo list;

    public VenuesListInfo getList() {
        return list;
    }

    public void setList(VenuesListInfo list) {
        this.list = list;
    }
}
