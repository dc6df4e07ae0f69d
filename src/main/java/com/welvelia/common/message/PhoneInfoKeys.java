/*
 * Phone info keys; the first two match the literals in MobileRegisterKeys.
 */
package com.welvelia.common.message;

public class PhoneInfoKeys {
	public final static String PHONE_NUMBER = "phoneNumber";
	public final static String NICK_NAME = "nickName";
	public static final String SOURCE = "Source";
}
