/*
 * Ordinals go on the wire, so reordering these constants changes decoded values.
 */
package com.welvelia.libraries.message.format;

/**
 * <p><b>描述：</b>指令类型: whether a reply is expected. Its ordinal travels in header bytes 16-19.</p>
 */
public enum CommandType {
	OneWay, BiWay, Unkwown;

	public static CommandType[] allTypes() {
		return values();
	}
}
