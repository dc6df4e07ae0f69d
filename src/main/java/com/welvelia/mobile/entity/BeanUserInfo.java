/*
 * Write-only holder: the JSON keys are the private field names, so renaming a field changes the
 * form sent.
 */
package com.welvelia.mobile.entity;

/**
 * The phone's user as sent to the terminal in Gson form: {"username", "phoneNumber"}.
 */
public class BeanUserInfo {
	private String username;
	private String phoneNumber;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
