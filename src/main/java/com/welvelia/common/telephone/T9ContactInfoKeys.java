/*
 * Map key names for a contact's name, number, id and pinyin.
 */
package com.welvelia.common.telephone;

public interface T9ContactInfoKeys {
	String NAME 	= "name";
	String PHONE_NUM = "phoneNum";
	String LONG_ID  = "id";
	String FORM_NUM = "formattedNumber";
	String PIN_YIN  = "pinyin";
}
