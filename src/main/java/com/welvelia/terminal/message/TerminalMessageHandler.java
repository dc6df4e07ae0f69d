/*
 * Base class for message handlers: a subclass implements handleMessage, and the constructor
 * derives naming fields from the runtime class.
 */
package com.welvelia.terminal.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 定义了各种消息处理器的抽象类。
 */
public abstract class TerminalMessageHandler {
	protected String name = null;
	protected String tag = null;
	protected String TAG = null;
	
	protected TerminalMessageHandler() {
		name = this.getClass().getName();
		// tag and TAG hold the same string, for example "TAG.welvelia.LoggingMessageHandler" for a
		// LoggingMessageHandler subclass. name holds the fully qualified class name.
		tag = TAG = "TAG.welvelia." + this.getClass().getSimpleName();
	}
	
	public abstract void handleMessage(String clientIP, long requestID, String messageBody, DataInputStream dis,
			DataOutputStream dos, IStreamSocketCallback cb);
}
