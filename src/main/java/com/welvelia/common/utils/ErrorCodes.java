/*
 * Numeric result codes: zero is success, one an unknown error, and 0x64 to 0x69 specific login or
 * sign-in failures.
 */
package com.welvelia.common.utils;

public interface ErrorCodes {
	int EC_SUCCESS = 0x00;
	int EC_UNKNOWN_ERROR = 0X01;
	int EC_USER_LOGIN_PASSWORD_ERROR = 0X64;
	int EC_USER_LOGIN_USERNAME_NOT_EXISTED = 0X65;
	int EC_USER_LOGIN_DUPLICATED = 0X66;
	int EC_TERMINAL_SIGNIN_PASSWORD_ERROR = 0X67;
	int EC_TERMINAL_SIGNIN_MAC_NOT_EXISTED = 0X68;
	int EC_TERMINAL_SIGNIN_DUPLICATED = 0X69;
}
