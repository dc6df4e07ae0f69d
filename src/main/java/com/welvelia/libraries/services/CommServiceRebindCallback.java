/*
 * Runs when the communication service is bound again after its READY broadcast, and replaces the
 * socket service's communicationService proxy through the receiver that created this callback.
 * Unlike the first binding, it does not register again or restart listening on the port.
 */
package com.welvelia.libraries.services;

import android.os.IBinder;
import android.util.Log;

import com.welvelia.libraries.IServiceConnectCallback;
import com.welvelia.libraries.services.communication.ICommunicationService;

/**
 * <p><b>描述：</b>重新绑定通讯层的处理.</p>
 *
 */
final class CommServiceRebindCallback implements IServiceConnectCallback {
	private ReadyReceiver receiver;

	CommServiceRebindCallback(ReadyReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void serviceBound(IBinder service) {
		Log.d("TAG.welvelia.YxSocketService", "Communication service bound again.");
		this.receiver.socketService.communicationService = ICommunicationService.Stub.asInterface(service);
	}
}
