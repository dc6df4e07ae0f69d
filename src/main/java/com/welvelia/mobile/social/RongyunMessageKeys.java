/*
 * Key names for the fields of Rong message payloads: user name, phone number, command and
 * location.
 */
package com.welvelia.mobile.social;

/* Constants used by Rongyun service. */
public interface RongyunMessageKeys {
	String RONG_MESSAGE_KEY_USER_NAME = "username";
	String RONG_MESSAGE_KEY_PHONE_NUMBER = "phoneNumber";
	
	String RONG_MESSAGE_KEY_COMMAND = "command";
	String RONG_MESSAGE_KEY_LOCATION = "location";
}
