/*
 * Factory behind ParcelMessage.CREATOR that the platform uses to rebuild ParcelMessage objects
 * from a Parcel and to allocate arrays of them.
 */
package com.welvelia.libraries.message.format;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelMessageCreator implements Parcelable.Creator {	
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ParcelMessage(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParcelMessage[size];
	}
}
