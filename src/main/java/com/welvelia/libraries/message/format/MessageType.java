/*
 * On the wire Text is 0, Stream 1 and Unkwown 2; keep this order.
 */
package com.welvelia.libraries.message.format;

/**
 * <p><b>描述：</b>消息类型. Its ordinal travels in header bytes 0-3.</p>
 */
public enum MessageType {
	Text, Stream, Unkwown;

	public static MessageType[] allTypes() {
		return values();
	}
}
