/*
 * Pairs a WxPayInfo, stored as map, with an order id string; unlike its neighbours it does not
 * implement Serializable.
 */
package com.obvera.mysports.bean;

public class WxPayIdInfo {
	private WxPayInfo map;
	private String orderId;
	
	public WxPayInfo getMap() {
		return map;
	}
	public void setMap(WxPayInfo map) {
		this.map = map;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
}
