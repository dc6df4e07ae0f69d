package com.welvelia.libraries.services;

import android.os.IBinder;
import android.os.RemoteException;

import com.welvelia.libraries.IServiceConnectCallback;
import com.welvelia.libraries.services.communication.ICommunicationService;

/**
 * <p><b>描述：</b>服务从通讯层注销的回调处理类.</p>
 *
 */
final class CommServiceUnregisterCallback implements IServiceConnectCallback {
	private YxSocketService socketService;

	CommServiceUnregisterCallback(YxSocketService socketService) {
		this.socketService=socketService;
	}

	/**
	 * Unregisters through the bound interface with the same socketCallback instance given at
	 * registration; remote failures are only printed.
	 */
	@Override
	public final void serviceBound(IBinder service) {
		ICommunicationService communicationService = ICommunicationService.Stub.asInterface(service);
		try {
			communicationService.unregSocketService(socketService.socketCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
