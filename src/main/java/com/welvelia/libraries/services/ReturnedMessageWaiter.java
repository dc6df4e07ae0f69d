/*
 * Bridges replies into YxSocketService: it stores each reply in returnedMessages under its message
 * id, then wakes the threads waiting on the service object.
 */
package com.welvelia.libraries.services;

import android.util.Log;

/**
 * <p><b>描述：</b>服务通讯层发送数据给手机应用，当等待到手机应用返回消息之后的处理流程.</p>
 *
 */
final class ReturnedMessageWaiter implements ReturnedMessageCallback {
	private YxSocketService socketService;

	ReturnedMessageWaiter(YxSocketService socketService) {
		this.socketService = socketService;
	}

	@Override
	public final void onReturnedMessage(long messageId, String message) {
		// Locks the map, as sendBiWayB2RCommand does when removing a reply; a second reply with
		// the same id replaces the first.
		synchronized (socketService.returnedMessages) {
			socketService.returnedMessages.put(messageId, message);
			Log.d("TAG.welvelia.YxSocketService", "Put messageId:" + messageId + " and message: " + message + " into messageMap");
		}
		
		Log.d("TAG.welvelia.YxSocketService", "Notify waiting thread.");
		synchronized (socketService) {
			// Every caller waiting on the service wakes and looks for its own reply.
			socketService.notifyAll();
		}
	}
}
