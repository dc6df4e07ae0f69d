/*
 * Reacts to the communication layer's READY broadcast, which YxSocketService.onCreate registers it
 * for, by binding that service again with auto-create and a CommServiceRebindCallback that swaps
 * in the fresh proxy. It does not inspect the intent it receives.
 */
package com.welvelia.libraries.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvelia.libraries.IServiceConnectCallback;

/**
 * <p><b>描述：</b>接收通讯服务已启动Ready状态后的处理.</p>
 *
 */
final class ReadyReceiver extends BroadcastReceiver {
	/**
	 * Package-visible so CommServiceRebindCallback can reach the service through this receiver.
	 */
	YxSocketService socketService;

	ReadyReceiver(YxSocketService socketService) {
		this.socketService = socketService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		IServiceConnectCallback callback = new CommServiceRebindCallback(this);
		Log.d("TAG.welvelia.YxSocketService", "before bind communication Service from broadcase receiver.");
		// YxService.bindService replaces its stored connection, so this new binding becomes the
		// one that unregister later uses.
		this.socketService.bindService(this.socketService.serviceIntent, Context.BIND_AUTO_CREATE, callback);
		Log.d("TAG.welvelia.YxSocketService", "after bind communication Service from broadcase receiver.");
	}
}
