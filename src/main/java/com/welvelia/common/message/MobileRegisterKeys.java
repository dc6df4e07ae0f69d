/*
 * Registration keys; phoneNumber and nickName match the literals in PhoneInfoKeys.
 */
package com.welvelia.common.message;

public class MobileRegisterKeys {
	public final static String PHONE_NUMBER = "phoneNumber";
	public final static String NICK_NAME = "nickName";
	public final static String MAC_ADDRESS = "macAddress";
}
