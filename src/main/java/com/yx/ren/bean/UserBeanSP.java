/*
 * Wrapper around one list of UserBean so the whole list is stored and read back as a single
 * object.
 */
package com.yx.ren.bean;

import java.util.List;

/**
 * Gson root of the distance alerts (prefs "DISTANCE", key "USER_SAVE_DISTANCE").
 */
public class UserBeanSP {
	private List<UserBean> usersList;

	public List<UserBean> getUsersList() {
		return usersList;
	}

	public void setUsersList(List<UserBean> usersList) {
		this.usersList = usersList;
	}
}
