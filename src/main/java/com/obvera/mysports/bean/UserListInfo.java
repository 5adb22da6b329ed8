package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表 {rows:[UserBean]}
 */
public class UserListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<UserBean> rows;

	public List<UserBean> getRows() {
		return rows;
	}
}
