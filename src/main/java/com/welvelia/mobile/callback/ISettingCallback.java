/*
 * Settings callback with a single onCreate notification; because it extends Android's IInterface,
 * implementers must also supply asBinder().
 */
package com.welvelia.mobile.callback;

import android.os.IInterface;

public interface ISettingCallback extends IInterface
{
	public abstract void onCreate();

}
