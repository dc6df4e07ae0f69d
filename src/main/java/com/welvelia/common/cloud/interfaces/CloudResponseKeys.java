/*
 * String keys for fields of a cloud response: token, result, error code and message, phone number
 * and last sign-in time.
 */
package com.welvelia.common.cloud.interfaces;

public interface CloudResponseKeys {
	public static final String CLOUD_KEY_TOKEN = "token";
	public static final String CLOUD_KEY_RESULT = "result";
	public static final String CLOUD_KEY_ERROR_CODE = "errorCode";
	public static final String CLOUD_KEY_ERROR_MESSAGE = "errorMessage";
	public static final String CLOUD_KEY_PHONENUMBER = "phoneNumber";
	public static final String CLOUD_KEY_LAST_SIGN_IN_TIME = "lastsignintime";
}
