/*
 * Serializable wrapper holding one ZiXunList in the field list, with only a plain get/set pair.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class ZiXunInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ZiXunList list;

    public ZiXunList getList() {
        return list;
    }

    public void setList(ZiXunList list) {
        this.list = list;
    }
}
