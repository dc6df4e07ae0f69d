// Stands in for the RongCloud IM SDK's io.rong.imlib.model.Conversation (the IM service is not
// rebuilt): only the conversation type the app sends with, a private (one-to-one) conversation.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		/**
		 * Only PRIVATE exists here; the SDK's enum also has GROUP, DISCUSSION, CHATROOM and
		 * others.
		 */
		PRIVATE
	}
}
