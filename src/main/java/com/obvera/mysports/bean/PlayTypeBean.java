package com.obvera.mysports.bean;

/**
 * 赛事玩法 {fdCode, fdName, fdRemark}：与 TypeBean 同一个结构。
 */
public class PlayTypeBean extends TypeBean {
}
