/*
 * Text message marked as MessageType.Stream that also holds a DataInputStream in the inherited
 * inputStream field, which toByteArray does not serialize.
 */
package com.welvelia.libraries.message.format;

import java.io.DataInputStream;

public final class StreamMessage extends TextMessage {
	public StreamMessage() {
		super();
		this.messageType = MessageType.Stream;
	}
	
	public final DataInputStream getStream() {
		return this.inputStream;
	}
	
	public final void setStream(DataInputStream inputStream) {
		this.inputStream = inputStream;
	}
}
