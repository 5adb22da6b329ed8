package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.UserListBrod;

/**
 * 搜索用户，info 为 {userList:{rows:[UserBean]}}
 */
public class SearchUserResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private UserListBrod info;

	public UserListBrod getInfo() {
		return info;
	}
}
