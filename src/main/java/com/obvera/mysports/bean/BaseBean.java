package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：{"code":0,"message":"...","info":...}
 * 子类各自加上 info 字段。code 为 0 表示成功。
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
	}
}
