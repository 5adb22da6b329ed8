/*
 * Area list response: info holds a list of AreaInfo entries, stored and returned by reference.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.BaseBean;

import java.util.List;

public class AreaResponse extends BaseBean {

    /**
     * 地区列表响应类
     */
    private  static final long serialVersionUID = 1L;

    private List<AreaInfo> info;


    public List<AreaInfo> getInfo() {
        return info;
    }

    public void setInfo(List<AreaInfo> info) {
        this.info = info;
    }
}
