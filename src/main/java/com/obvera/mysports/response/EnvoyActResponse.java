/*
 * Response wrapper carrying one EnvoyActInfo payload through a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.EnvoyActInfo;

public class EnvoyActResponse extends BaseBean {

    private static final long serialVersionUID = 1L;
    private EnvoyActInfo info;

    public EnvoyActInfo getInfo(){
        return info;
    }

    public void setInfo(EnvoyActInfo info){
        this.info = info;
    }

}
