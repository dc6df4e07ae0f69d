package com.welvelia.terminal.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 定义了各种消息处理器的抽象类。
 */
public abstract class TerminalMessageHandler {
	protected String name = null;
	
	protected TerminalMessageHandler() {
		name = this.getClass().getName();
	}
	
	public abstract void handleMessage(String clientIP, long requestID, String phoneNumber, DataInputStream dis,
			DataOutputStream dos, IStreamSocketCallback cb);
}
