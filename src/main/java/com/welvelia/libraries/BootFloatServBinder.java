/*
 * Binds to a fixed service by explicit package and class name and hands the resulting
 * IBootfloatService to a listener once the connection arrives. Callers call bind() and later
 * release(); mBound records that bindService was issued, so release unbinds at most once and
 * clears the cached interface.
 */
package com.welvelia.libraries;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.welvelia.terminal.services.IBootfloatService;

public class BootFloatServBinder {
	public static interface BootFloatServBinderListenerListener {
		void serviceBinded(IBootfloatService bootfloatService);
	}
	
	//Debug信息输出TAG栏
	protected static final String TAG = "BootFloatServBinder";
	
	private static final String BootfloatPackage = "com.welvelia.terminal.services.bootfloat";
	private static final String BootfloatAction = "com.welvelia.terminal.services.bootfloat.service";
	
	private Context mContext;
	private IBootfloatService mService;
	private boolean mBound = false;
	private BootFloatServBinderListenerListener mListener = null;
	
	/**
	 * Private so callers must go through the context-and-listener constructor.
	 */
	private BootFloatServBinder(){
		super();
	}
	
	public BootFloatServBinder(Context context, BootFloatServBinderListenerListener listener){
		super();
		mContext = context;
		mListener = listener;
	}
	
	public void release(){
		unbind();
	}
	
	public void bind(){
		Intent it = new Intent();
		it.setClassName(BootfloatPackage, BootfloatAction);
		// BIND_AUTO_CREATE starts the service if needed; the interface arrives later through conn,
		// not from this call.
		mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
		mBound = true;
		Log.d("IBootfloatService", "Service bind");
	}
	
	private void unbind(){
		// Unbinds whenever bind() was called, whether or not the service is connected now.
		if(mBound){
			mContext.unbindService(conn);
			mBound = false;
			mService = null;
		}
	}
	
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			// Only the cached interface is cleared; mBound stays true so release() still unbinds.
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface gives a proxy when the service runs in another process; with no listener
			// the interface is still stored but nobody is told.
			mService = IBootfloatService.Stub.asInterface(service);
			if(mListener != null){
				mListener.serviceBinded(mService);
				Log.d(TAG, "IBootfloatService 已绑定");
			}
			else{
				Log.e(TAG, "IBootfloatService 绑定失败");
			}
		}
	};
}
