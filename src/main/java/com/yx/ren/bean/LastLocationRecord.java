/*
 * Wrapper whose only field is the list of Record history entries.
 */
package com.yx.ren.bean;

import java.util.List;

/**
 * Gson root of the location request history (prefs "savelocation", key "record"), newest first.
 */
public class LastLocationRecord {
	public List<Record> data;
}
