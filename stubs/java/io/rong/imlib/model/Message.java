// Stands in for the RongCloud IM SDK's io.rong.imlib.model.Message (the IM service is not
// rebuilt): a message received through the cloud stand-in's relay, with the IM user id (phone
// number) of its sender and its content.
package io.rong.imlib.model;

/**
 * This stub holds only the sender and content; the SDK's Message also has fields such as the
 * target id and sent time.
 */
public class Message {

	private final String senderUserId;
	private final MessageContent content;

	public Message(String senderUserId, MessageContent content) {
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public MessageContent getContent() {
		return content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}
}
