/*
 * Handles a command by writing its message id and body to the info log. It never reads or writes
 * the streams and never uses the callback.
 */
package com.welvelia.terminal.message.handlers;

import android.util.Log;

import com.welvelia.terminal.message.IStreamSocketCallback;
import com.welvelia.terminal.message.TerminalMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class LoggingMessageHandler extends TerminalMessageHandler{

	@Override
	public final void handleMessage(String ip, long messageId,
			String messageBody, DataInputStream dis,
			DataOutputStream dos, IStreamSocketCallback streammesscallback) {

		Log.i(tag, "handleMessage, messageId=" + messageId);
		Log.i(tag, "handleMessage, message=" + messageBody);
	}

}
