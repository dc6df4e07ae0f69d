/*
 * A Parcelable value holding a terminal's nickname, MAC address and online flag. writeToParcel and
 * the Parcel constructor must use the same order: nickName, macAddress, then the flag as a
 * one-element boolean array.
 */
package com.welvelia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalDevice implements Parcelable {

	private String nickName;
	private boolean isOnline;
	private String macAddress;

	public TerminalDevice() {
	}

	public TerminalDevice(Parcel parcel) {
		nickName = parcel.readString();
		macAddress = parcel.readString();
		// The array length must match the one-element array that was written, because
		// readBooleanArray throws on a length mismatch.
		boolean[] booleans = new boolean[1];
		parcel.readBooleanArray(booleans);
		isOnline = booleans[0];
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickName);
		dest.writeString(macAddress);
		dest.writeBooleanArray(new boolean[] { isOnline });
	}

	/**
	 * Android uses CREATOR to rebuild instances, passing each Parcel to the Parcel constructor.
	 */
	public static final Creator CREATOR = new Creator() {

		@Override
		public TerminalDevice createFromParcel(Parcel source) {
			return new TerminalDevice(source);
		}

		@Override
		public TerminalDevice[] newArray(int size) {
			return new TerminalDevice[size];
		}
	};

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
