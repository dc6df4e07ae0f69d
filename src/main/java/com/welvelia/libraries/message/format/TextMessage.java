/*
 * Message base preset to type Text; all its other state comes from BaseMessage.
 */
package com.welvelia.libraries.message.format;

public class TextMessage extends BaseMessage {
	public TextMessage() {
		super();
		// StreamMessage replaces this type after calling this constructor.
		this.messageType = MessageType.Text;
	}
}
