/*
 * Response wrapper for all comments; info holds the AllCommitInfo payload and stays null until
 * set.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.AllCommitInfo;
import com.obvera.mysports.bean.BaseBean;

/**
 * 所有评论的响应类
 *
 */
public class AllCommitResponse extends BaseBean {
    private static final long serialVersionUID = 1L;
    private AllCommitInfo info;//所有评论列表
    public AllCommitInfo getInfo() {
        return info;
    }
    public void setInfo(AllCommitInfo info) {
        this.info = info;
    }
}
