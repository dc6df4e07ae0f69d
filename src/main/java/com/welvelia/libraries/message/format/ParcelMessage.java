/*
 * Carries BaseMessage's six fields through an Android Parcel, keeping both enum fields as int
 * ordinals. writeToParcel and the Parcel constructor must keep the same order: type, id, command,
 * command type, length, then body bytes. CREATOR is the object the platform uses to call that
 * constructor when unparcelling.
 */
package com.welvelia.libraries.message.format;

import android.os.Parcel;
import android.os.Parcelable;


public final class ParcelMessage implements Parcelable {
	/**
	 * Protected so CommandMessage, in the same package, can read the raw ordinal; commandType
	 * below is protected for the same use.
	 */
	protected int messageType;
	private long messageId;
	private int command;
	protected int commandType;
	private int messageLength;
	private String messageBody;
	
	public static final Parcelable.Creator CREATOR = new ParcelMessageCreator();
	
	public ParcelMessage() {}
	
	public ParcelMessage(Parcel source) {
		this.messageType = source.readInt();
		this.messageId = source.readLong();
		this.command = source.readInt();
		this.commandType = source.readInt();
		this.messageLength = source.readInt();
		byte[] body = source.createByteArray();
		// A missing array, or for example a length of 5 with only 4 body bytes, throws instead of
		// building a mismatched message.
		if (body == null || body.length != this.messageLength) {
			throw new RuntimeException("bad array lengths");
		}
		this.messageBody = new String(body);
	}
	
	public final long getMessageId() {
		return messageId;
	}
	
	public final int getCommand() {
		return command;
	}
	
	public final int getMessageLength() {
		return messageLength;
	}
	
	public final String getMessageBody() {
		return messageBody;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.messageType);
		dest.writeLong(this.messageId);
		dest.writeInt(this.command);
		dest.writeInt(this.commandType);
		dest.writeInt(this.messageLength);
		// Encodes with the platform default charset, matching the new String(body) decode in the
		// constructor; a null body throws NullPointerException.
		dest.writeByteArray(this.messageBody.getBytes());
	}	
}
