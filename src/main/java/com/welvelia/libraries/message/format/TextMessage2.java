package com.welvelia.libraries.message.format;

public class TextMessage2 extends BaseMessage {
	public TextMessage2() {
		super();
		// StreamMessage replaces this type after calling this constructor.
		this.messageType = MessageType.Text;
	}
}
