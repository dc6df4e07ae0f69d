/*
 * Contact field keys; interface fields are implicitly static and final even without those
 * modifiers.
 */
package com.welvelia.common.message;

public interface T9ContactInfoKeys {
	public String NAME = "name";
	public String PHONE_NUM = "phoneNum";
	public String FORM_NUM = "formattedNumber";
	public String PIN_YIN = "pinyin";
	public String LONG_ID = "id";
}
