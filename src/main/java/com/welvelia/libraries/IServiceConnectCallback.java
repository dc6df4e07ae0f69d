/*
 * Callback that receives the binder once a service connection completes.
 */
package com.welvelia.libraries;

import android.os.IBinder;

public interface IServiceConnectCallback {
	public void serviceBound(IBinder boundservice);
}
