/*
 * Mutable holder filled through setters. Every value, including time and duration, stays a String,
 * so any formatting happens before setting. Fields that are never set stay null.
 */
package com.welvelia.mobile.search_utils;

/**
 * One call-log row: name, call type, number, time and duration as text.
 */
public class ContactRecord {
	private String name;
	private String type;
	private String number;
	private String time;
	private String duration;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
