/*
 * Base type for command handlers; each call receives the message ID, the body text, and the
 * connection's input and output streams.
 */
package com.welvelia.mobile.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 客户端消息处理基础接口
 * 
 */
public abstract class MobileMessageHandler {

	public abstract void handleMessage(long messageId, String messageBody,
			DataInputStream in, DataOutputStream out);

}
