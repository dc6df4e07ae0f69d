/*
 * Pairs a number with a time string; both are public fields set by the constructor and left
 * writable.
 */
package com.yx.ren.bean;

/**
 * One location request of the history: the number and when it was made.
 */
public class Record {
	public String number;
	public String time;

	public Record(String number, String time) {
		this.number = number;
		this.time = time;
	}
}
