/*
 * Parcelable record of one connected phone, sent across processes in the list that
 * getConnectedMobileClients returns. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order: three strings, then one boolean array holding the driver flag and then
 * the host flag.
 */
package com.welvelia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone connected to the terminal: its name, number and Wi-Fi MAC, and whether it is the
 * driver's or the host's.
 */
public class MobileDevice implements Parcelable {

	private String nickName;
	private String phoneNumber;
	private String macAddress;
	private boolean isDriver;
	private boolean isHost;

	public MobileDevice() {
	}

	public MobileDevice(Parcel parcel) {
		nickName = parcel.readString();
		phoneNumber = parcel.readString();
		macAddress = parcel.readString();
		// The array must have length 2, the length writeToParcel writes, or readBooleanArray
		// fails.
		boolean[] booleans = new boolean[2];
		parcel.readBooleanArray(booleans);
		isDriver = booleans[0];
		isHost = booleans[1];
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickName);
		dest.writeString(phoneNumber);
		dest.writeString(macAddress);
		dest.writeBooleanArray(new boolean[] { isDriver, isHost });
	}

	/**
	 * Parcel.readArrayList in the Proxy uses this to rebuild each list element through the Parcel
	 * constructor.
	 */
	public static final Creator CREATOR = new Creator() {

		@Override
		public MobileDevice createFromParcel(Parcel source) {
			return new MobileDevice(source);
		}

		@Override
		public MobileDevice[] newArray(int size) {
			return new MobileDevice[size];
		}
	};

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public boolean isDriver() {
		return isDriver;
	}

	public void setDriver(boolean isDriver) {
		this.isDriver = isDriver;
	}

	public boolean isHost() {
		return isHost;
	}

	public void setHost(boolean isHost) {
		this.isHost = isHost;
	}

	/**
	 * Meant for logs; null fields print as "null".
	 */
	public String toString() {
		return "MobileDevice[nickName=" + nickName + ";phoneNumber=" + phoneNumber + ";macAddress="
				+ macAddress + ";isDriver=" + isDriver + ";isHost=" + isHost + "]";
	}
}
