/*
 * Callback passing a clicked item's position and an action code.
 */
package com.obvera.mysports.listener;

/**
 * 本接口主要用于 个人已购项目的继续点击监听
 */
public interface ItemButtomListener {
    void onButtonClick(int position, int what);
}
