/*
 * Response wrapper for bank account lists, carrying one BanklnfoListInfo payload through a plain
 * getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BanklnfoListInfo;
import com.obvera.mysports.bean.BaseBean;

public class BankInfoResponse extends BaseBean {


    /**
     * 银行账号列表响应类
     */

    private static final long serialVersionUID = 1L;

    private BanklnfoListInfo info;//银行账号列表

    public BanklnfoListInfo getInfo() {
        return info;
    }

    public void setInfo(BanklnfoListInfo info) {
        this.info = info;
    }
}
