/*
 * Has setters and no getters, so its values are read out by whatever serializes the fields.
 * Doubles that are never set stay 0.0.
 */
package com.yx.ren.bean;

/**
 * The phone's position and a partner's, sent to the terminal as Gson JSON (command 5256).
 */
public class TargetUserLocationBean {
	private double myLatitude;
	private double myLongitude;
	/**
	 * The partner's id sits between the two coordinate pairs: the phone's position first, the
	 * partner's after it.
	 */
	private String targetId;
	private double targetLatitude;
	private double targetLongitude;

	public void setMyLatitude(double myLatitude) {
		this.myLatitude = myLatitude;
	}

	public void setMyLongitude(double myLongitude) {
		this.myLongitude = myLongitude;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetLatitude(double targetLatitude) {
		this.targetLatitude = targetLatitude;
	}

	public void setTargetLongitude(double targetLongitude) {
		this.targetLongitude = targetLongitude;
	}
}
