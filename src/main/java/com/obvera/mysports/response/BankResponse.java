/*
 * Payee account response carrying one BankIInfo payload; unlike most sibling responses it
 * implements Serializable directly instead of extending BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BankIInfo;

import java.io.Serializable;

/**
 * 收款账号列表的响应类
 *
 */
public class BankResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private BankIInfo info;//收款账号列表

    public BankIInfo getInfo() {
        return info;
    }

    public void setInfo(BankIInfo info) {
        this.info = info;
    }

}
