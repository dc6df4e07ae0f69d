/*
 * Carries one received command message, with its peer address, socket streams and callback, onto a
 * worker thread. TerminalMessageMgr builds one per message and starts it on a new Thread, so the
 * handler runs off the receiving thread.
 */
package com.welvelia.terminal.message;

import com.welvelia.libraries.message.format.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class CommandRunnable implements Runnable {

	private final TerminalMessageHandler handler;
	private final String peerAddress;
	private final BaseMessage message;
	private final DataInputStream input;
	private final DataOutputStream output;
	private final IStreamSocketCallback callback;
	
	CommandRunnable(TerminalMessageMgr mgr, TerminalMessageHandler handler,  String peerAddress, BaseMessage message, DataInputStream input, DataOutputStream output,IStreamSocketCallback callback) {
		this.handler = handler;
		this.peerAddress = peerAddress;
		this.message = message;
		this.input = input;
		this.output = output;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		// Only the message id and body are passed on, so the handler never sees the BaseMessage or
		// its command code.
		handler.handleMessage(peerAddress, message.getMessageId(), message.getMessageBody(), input, output,callback );
	}


}
