/*
 * Command-carrying text message whose id defaults to AsyncMessageSender.getCurrentTime() at
 * construction and which can be rebuilt from a ParcelMessage received across processes. toString
 * renders it as a JSON object that uses enum ordinals, the same integer form the parcel carries.
 */
package com.welvelia.libraries.message.format;

import com.welvelia.mobile.message.AsyncMessageSender;

import net.sf.json.JSONObject;

public class CommandMessage extends TextMessage {
	
	public CommandMessage(final int cmd) {
		super();
		this.messageId = AsyncMessageSender.getCurrentTime();
		this.command = cmd;
	}

	public CommandMessage(final int cmd, final CommandType cmdType) {
		this(cmd);
		// A null cmdType keeps the command type that the superclass constructors left.
		if (cmdType != null)
			this.commandType = cmdType;
	}
	
	public CommandMessage(ParcelMessage message) {
		// Ordinals map back to enums by index, so a value out of range throws
		// ArrayIndexOutOfBoundsException; the length is copied as given, not recomputed.
		this.messageType = MessageType.values()[message.messageType];
		this.messageId = message.getMessageId();
		this.command = message.getCommand();
		this.commandType = CommandType.values()[message.commandType];
		this.messageLength = message.getMessageLength();
		this.messageBody = message.getMessageBody();
	}
	
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("MessageType", this.messageType.ordinal());
		jsonObject.put("MessageId", this.messageId);
		jsonObject.put("Command", this.command);
		jsonObject.put("CommandType", this.commandType.ordinal());
		jsonObject.put("MessageLength", this.messageLength);
		jsonObject.put("MessageBody", this.messageBody);
		
		return jsonObject.toString();
	}
}
