package com.obvera.mysports.bean;

/**
 * 注册的返回，只用到 code 和 message。
 */
public class RegisterBean extends BaseBean {
	private static final long serialVersionUID = 1L;
}
