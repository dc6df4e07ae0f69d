/*
 * Immutable contact record built by MAsyncTask from a contacts cursor. formattedNumber holds only
 * the digits of phoneNum, and pinyin holds the lower-case Latin words of the sort key, so a T9
 * search can match on both.
 */
package com.welvelia.common.bean;

import java.io.Serializable;

/**
 * A contact for the T9 search; keys of its JSON form are in T9ContactInfoKeys. Serializable, since
 * lists of them travel in a Bundle.
 */
public class T9ContactInfo implements Serializable {
	/**
	 * Fixed, so the serialized form does not depend on a default id computed from the class
	 * layout.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phoneNum;
	private String formattedNumber;
	private String pinyin;

	public T9ContactInfo(String id, String name, String phoneNum, String formattedNumber,
			String pinyin) {
		this.id = id;
		this.name = name;
		this.phoneNum = phoneNum;
		this.formattedNumber = formattedNumber;
		this.pinyin = pinyin;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getFormattedNumber() {
		return formattedNumber;
	}

	public String getPinyin() {
		return pinyin;
	}
}
