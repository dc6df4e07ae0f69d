/*
 * First-binding callback for a YxSocketService. It stores the communication service proxy, then
 * registers the socket callback under the service id, records the port it is given and starts the
 * message manager listening on that port. All of this runs only while registered is false. The
 * flag is set only after both calls succeed, so a failure leaves it false and a later serviceBound
 * call tries again. Exceptions are printed, not rethrown.
 */
package com.welvelia.libraries.services;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.welvelia.common.utils.CommonTools;
import com.welvelia.libraries.IServiceConnectCallback;
import com.welvelia.libraries.services.communication.ICommunicationService;

/**
 * <p><b>描述：</b>服务注册到服务通讯层时，服务通讯层返回的回调接口实现.</p>
 *
 */
final class CommServiceRegisterCallback implements IServiceConnectCallback {
	private YxSocketService socketService;

	CommServiceRegisterCallback(YxSocketService socketService) {
		this.socketService = socketService;
	}

	@Override
	public final void serviceBound(IBinder service) {
		Log.d("TAG.welvelia.YxSocketService", "serviceBound");
		socketService.communicationService = ICommunicationService.Stub.asInterface(service);
		
		if (!socketService.registered) {
			try {
				socketService.port = socketService.communicationService.regSocketService(socketService.socketCallback, socketService.getServiceId());
				Log.d("TAG.welvelia.YxSocketService", "获取到port数值为：" + socketService.port);
				
				socketService.msgMgr.startListening(socketService.port);
				socketService.registered = true;
			} catch (RemoteException e) {
				CommonTools.printException("TAG.welvelia.YxSocketService", e, "Service register failed.");
			} catch(Exception e){
				CommonTools.printException("TAG.welvelia.YxSocketService", e, "Service register failed.");
			}
		}
	}
}
