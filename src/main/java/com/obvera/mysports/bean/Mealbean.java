/*
 * Holds one package option of a course: its id, course id, price, quantity, hours and type. All
 * are plain fields with accessors, plus a static getter for the serialization number.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 套餐实体类
 */
public class Mealbean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 套餐ID
	private String fdCourseId;// 培训课程表id
	/**
	 * Stored as a double, so sums of prices can carry binary rounding error, for example 0.1 plus
	 * 0.2 giving 0.30000000000000004.
	 */
	private double fdPrice;// 套餐价格
	/**
	 * Both counts default to 0 and their setters accept any int.
	 */
	private int fdQuantity;// 课程
	private int fdTime;// 课时
	private String fdType;// 套餐类型/字段
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFdCourseId() {
		return fdCourseId;
	}
	public void setFdCourseId(String fdCourseId) {
		this.fdCourseId = fdCourseId;
	}
	public double getFdPrice() {
		return fdPrice;
	}
	public void setFdPrice(double fdPrice) {
		this.fdPrice = fdPrice;
	}
	public int getFdQuantity() {
		return fdQuantity;
	}
	public void setFdQuantity(int fdQuantity) {
		this.fdQuantity = fdQuantity;
	}
	public int getFdTime() {
		return fdTime;
	}
	public void setFdTime(int fdTime) {
		this.fdTime = fdTime;
	}
	public String getFdType() {
		return fdType;
	}
	public void setFdType(String fdType) {
		this.fdType = fdType;
	}
	/**
	 * Static, so it returns the class constant 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
