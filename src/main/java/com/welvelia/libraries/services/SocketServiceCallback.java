/*
 * Binder stub handed to the communication layer at registration; each command text it delivers
 * goes straight to the service's abstract receiveCommandText.
 */
package com.welvelia.libraries.services;

import com.welvelia.libraries.services.communication.ISocketServiceCallback;

/**
 * <p><b>描述：</b>服务注册到服务通讯层时，服务通讯层返回的回调接口实现.</p>
 *
 */
final class SocketServiceCallback extends ISocketServiceCallback.Stub {
	private YxSocketService socketService;

	SocketServiceCallback(YxSocketService socketService) {
		this.socketService = socketService;
	}

	@Override
	public final void receiveCommandText(String commandText) {
		this.socketService.receiveCommandText(commandText);
	}
}
