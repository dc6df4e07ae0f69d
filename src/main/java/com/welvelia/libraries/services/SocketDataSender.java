/*
 * Sends a reply to a client by wrapping the body in a T2M_RETURN CommandMessage, serializing it
 * with toByteArray and writing it to the given stream. Write failures are logged rather than
 * thrown, and the stream is flushed but left open.
 */
package com.welvelia.libraries.services;

import android.util.Log;

import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.libraries.message.format.CommandMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p><b>描述：</b>通过流发送数据.</p>
 *
 */
final class SocketDataSender implements ReturnedDataSender {
	SocketDataSender(YxSocketService socketService) {

	}

	@Override
	public final void sendData(long messageId, String messageBody, DataOutputStream stream) {
		CommandMessage replyMessage = new CommandMessage(MessageCommands.T2M_RETURN);
		replyMessage.setMessageBody(messageBody);
		// Replaces the timestamp id set by the CommandMessage constructor, so the reply carries
		// the id of the message it answers.
		replyMessage.setMessageId(messageId);

		try {
			stream.write(replyMessage.toByteArray());
			stream.flush();
		} catch (IOException e) {
			Log.e("TAG.welvelia.YxSocketService", e.getMessage());
			Log.e("TAG.welvelia.YxSocketService", Log.getStackTraceString(e));
		}
	}
}
