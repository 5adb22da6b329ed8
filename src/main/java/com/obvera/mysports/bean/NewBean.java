/*
 * Holds a short item summary: a charge flag, id, image URL, name and a number. It is a plain
 * serializable record whose getters return exactly what was set.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class NewBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false until set.
	 */
	private boolean fdIsCharge;
	private String id;
	private String fdImageUrl;
	private String name;
	/**
	 * An int that defaults to 0. No method here gives it a range or meaning.
	 */
	private int number;
	
	public boolean isFdIsCharge() {
		return fdIsCharge;
	}
	public void setFdIsCharge(boolean fdIsCharge) {
		this.fdIsCharge = fdIsCharge;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFdImageUrl() {
		return fdImageUrl;
	}
	public void setFdImageUrl(String fdImageUrl) {
		this.fdImageUrl = fdImageUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
}
