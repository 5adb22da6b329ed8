package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 登录/注册返回的用户与令牌 {userId, tel, tokenValue, fdRefreshToken, fdExpiresIn}
 */
public class PersonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String tel;
	private String tokenValue;
	private String fdRefreshToken;
	private long fdExpiresIn;

	public String getUserId() {
		return userId;
	}

	public String getTel() {
		return tel;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public String getFdRefreshToken() {
		return fdRefreshToken;
	}

	public long getFdExpiresIn() {
		return fdExpiresIn;
	}
}
