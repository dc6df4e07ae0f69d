/*
 * ServiceConnection that keeps the binder it receives and forwards it to an optional callback;
 * getBoundservice returns null until onServiceConnected has run.
 */
package com.welvelia.libraries;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class RemoteServiceConnection implements ServiceConnection {

	private IServiceConnectCallback connCallBack = null;
	private IBinder boundservice;  
	
	public RemoteServiceConnection(IServiceConnectCallback connCallBack){
		this.connCallBack=connCallBack;
	}
	
	public IBinder getBoundservice() {
		return boundservice;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Disconnection is only logged; the stored binder is left in place.
		Log.d(this.getClass().getSimpleName(), "onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder boundService) {
		// Stored before the callback runs, so the callback can already read it through
		// getBoundservice.
		boundservice=boundService;
		if(this.connCallBack!=null){
			this.connCallBack.serviceBound(boundservice);
		}
		Log.d(this.getClass().getSimpleName(), "触发onServiceConnected()"+boundservice.getClass().getSimpleName());		
	}

}
