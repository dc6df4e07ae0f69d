/*
 * Plain bean for a partner's id, name and one distance value. The field carries no unit of its
 * own.
 */
package com.yx.ren.bean;

/**
 * A sharing partner and the distance to it: the alert distance in km where it is stored, the
 * measured distance in metres where it is reported.
 */
public class UserBean {
	private String userId;
	private String userName;
	/**
	 * A double defaults to 0.0 when never set, which can't be told apart from a real zero
	 * distance.
	 */
	private double distance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
