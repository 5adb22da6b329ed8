/*
 * Extends BaseBean with one ZiXunInfo payload, so the item list is reached as info, then list.
 */
package com.obvera.mysports.bean;

public class ZiXunrEsponse extends BaseBean {
    private static final long serialVersionUID = 1L;

    private ZiXunInfo info;

    public ZiXunInfo getInfo() {
        return info;
    }

    public void setInfo(ZiXunInfo info) {
        this.info = info;
    }
}
