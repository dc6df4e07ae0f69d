/*
 * Handles replies that mobile applications send back: it logs each one, passes the id and text to
 * the ReturnedMessageCallback if one is set, and then closes the connection's streams.
 * YxSocketService registers it for the M2T_RETURN command and sets a ReturnedMessageWaiter as its
 * callback. That waiter stores the reply and wakes threads blocked in sendBiWayB2RCommand.
 */
package com.welvelia.libraries.services;

import android.util.Log;

import com.welvelia.terminal.message.IStreamSocketCallback;
import com.welvelia.terminal.message.TerminalMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p><b>描述：</b>服务通讯层接收到手机应用的返回消息之后的处理.</p>
 *
 */
public final class ReturnedMessageHandler extends TerminalMessageHandler {
	/**
	 * Null until setCallback is called; replies that arrive before then are logged and then
	 * dropped.
	 */
	private ReturnedMessageCallback callback;

	public final void setCallback(ReturnedMessageCallback backCall) {
		this.callback = backCall;
	}

	/**
	 * Passes the reply on first, then closes the streams (a Text reply has no input stream);
	 * streamFinished runs only if the closes succeed.
	 */
	@Override
	public final void handleMessage(String clientIP, long msgId, String messageText, DataInputStream inputStream, DataOutputStream outputStream, IStreamSocketCallback streamCallBack) {
		Log.i(TAG, "Get returned message from " + clientIP);
		Log.i(TAG, "messageId= " + msgId);
		Log.i(TAG, "message = " + messageText);

		if (callback != null) {
			callback.onReturnedMessage(msgId, messageText);
		}

		try {
			if (inputStream != null)
				inputStream.close();
			outputStream.close();
			if (streamCallBack != null) {
				streamCallBack.streamFinished();
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}
