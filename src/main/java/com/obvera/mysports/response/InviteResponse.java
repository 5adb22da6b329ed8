/*
 * Invite response carrying one UserListInfo payload; it extends no base class.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.UserListInfo;

public class InviteResponse {
    private UserListInfo info;
    public UserListInfo getInfo() {
        return info;
    }
    public void setInfo(UserListInfo info) {
        this.info = info;
    }
    
}
