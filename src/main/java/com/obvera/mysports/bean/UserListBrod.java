/*
 * Serializable wrapper holding one UserListInfo in userList, with only a plain get/set pair and no
 * further logic.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class UserListBrod implements Serializable {
    private static final long serialVersionUID = 1L;

    private UserListInfo userList;

    public UserListInfo getUserList() {
        return userList;
    }

    public void setUserList(UserListInfo userList) {
        this.userList = userList;
    }
}
