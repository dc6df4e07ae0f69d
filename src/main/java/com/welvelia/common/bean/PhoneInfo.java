/*
 * Immutable record of a phone user; queryContactsStatus turns a list of them into a
 * number-to-status map for the social callbacks.
 */
package com.welvelia.common.bean;

/**
 * A phone user: name, number and online status ("1" is online).
 */
public class PhoneInfo {
	private String name;
	private String number;
	private String status;

	public PhoneInfo(String name, String number, String status) {
		this.name = name;
		this.number = number;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getStatus() {
		return status;
	}
}
