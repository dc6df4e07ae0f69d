/*
 * Mutable base of cloud replies. errorCode stays 0 and errorMessage stays null until they are set,
 * so a reply with no fields set reads as success.
 */
package com.welvelia.common.cloud.bean;

/**
 * The part every cloud reply has: errorCode (0 on success) and errorMessage, under the keys of
 * CloudResponseKeys. Replies with more fields extend it.
 */
public class SimpleResponse {
	private int errorCode;
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
