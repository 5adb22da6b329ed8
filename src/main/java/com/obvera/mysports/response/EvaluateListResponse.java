/*
 * Evaluation list response carrying one EvaluateTotalList payload through a plain getter and
 * setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.EvaluateTotalList;

public class EvaluateListResponse extends BaseBean {

    private EvaluateTotalList info;

    public EvaluateTotalList getInfo() {
        return info;
    }

    public void setInfo(EvaluateTotalList info) {
        this.info = info;
    }
}
