/*
 * Holds one message's header fields and text body and packs them into a flat byte array for
 * sending. toByteArray writes a 24-byte header of five fields at offsets 0, 4, 12, 16 and 20:
 * message type ordinal, id, command, command type ordinal and body byte length. The body bytes
 * follow the header. Each field takes the first 4 or 8 bytes of AsyncMessageSender's int and long
 * converters. setMessageBody and toByteArray both derive messageLength from the body's bytes, and
 * toByteArray never touches the inputStream field.
 */
package com.welvelia.libraries.message.format;

import android.util.Log;

import com.welvelia.mobile.message.AsyncMessageSender;

import java.io.DataInputStream;

/**
 * 
 * <p><b>描述：</b>消息基类.</p>
 *
 */
public class BaseMessage {
	/**
	 * Defaults for a new message: Text type, id 0, command 0, one-way, no body.
	 */
	protected MessageType messageType = MessageType.Text;
	protected long messageId = 0;
	protected int command = 0;
	protected CommandType commandType = CommandType.OneWay;
	protected int messageLength = 0;
	protected String messageBody = null;
	
	/**
	 * Not serialized; StreamMessage reads and sets it through its getter and setter.
	 */
	protected DataInputStream inputStream = null;

	/**
	 * <p><b>描述：</b>将源byte数组的部分内容拷贝至目标byte数组中.</p>
	 */
	private static void copyBytes(byte[] srcbyte, byte[] destbyte, int destbyte_startpos, int bytes_length) {
		// Copies the first bytes_length bytes of srcbyte into destbyte from destbyte_startpos on;
		// a too-short array throws ArrayIndexOutOfBoundsException.
		int ii = 0;
		
		int temp_length = bytes_length;
		
		while (temp_length > 0) {
			destbyte[ii + destbyte_startpos] = srcbyte[ii];
			ii++;
			temp_length--;
		}
	}

	public int getCommand() {
		return command;
	}

	public CommandType getCommandType() {
		return commandType;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public long getMessageId() {
		return messageId;
	}

	public int getMessageLength() {
		return messageLength;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setCommandType(CommandType commandType) {
		this.commandType = commandType;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
		
		// Counts bytes in the platform default charset, not characters, so a multi-byte character
		// adds more than one; a null body throws NullPointerException here.
		messageLength = messageBody.getBytes().length;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setMessageLength(int messageLength) {
		this.messageLength = messageLength;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	/**
	 * <p><b>描述：</b>将对象转换成byte数组.</p>
	 * @return 返回对象拼接成的byte数组
	 */
	public byte[] toByteArray() {
		
		//根据对象中是否包含消息正文来得到字节流长度
		int byteLength = 24;
		// The header is 4 + 8 + 4 + 4 + 4 = 24 bytes, so a stored length of 5 with a 5-byte body
		// gives a 29-byte array.
		if(this.getMessageLength() > 0){
			byteLength += this.messageBody.getBytes().length;
		} 		
		
		//创建一个字节流对象
		byte[] byteArray = new byte[byteLength];
		
		//将消息类型绑定到字节流中
		byte[] messageTypeByte = AsyncMessageSender.intToBytes(messageType.ordinal());
		// Enum ordinals go on the wire, so the receiver depends on MessageType keeping its
		// declaration order; the same holds for CommandType below.
		copyBytes(messageTypeByte,  byteArray, 0, 4);
		
		//将消息ID绑定到字节流中
		long msgId = messageId;
		Log.d("TAG.welvelia.BaseMessage", "msgId =" +msgId);
		byte[] messageIdByte = AsyncMessageSender.longToBytes(msgId);
		copyBytes(messageIdByte, byteArray, 4, 8);
		
		//将消息命令绑定到字节流中
		int Cmd = command;
		Log.d("TAG.welvelia.BaseMessage", "Cmd =" +Cmd);
		byte[] commandByte = AsyncMessageSender.intToBytes(Cmd);
		copyBytes(commandByte, byteArray, 12, 4);

		//将消息指令类型绑定到字节流中
		byte[] commandTypeByte = AsyncMessageSender.intToBytes(commandType.ordinal());
		copyBytes(commandTypeByte, byteArray, 16, 4);

		//如果messageBody没有为messageLength赋值，在此赋值
		if((this.messageBody!=null)&&(this.messageBody.getBytes().length!=0)){
			// Overwrites any length set through setMessageLength; a null or empty body writes
			// length 0 and no body bytes.
			this.setMessageLength(messageBody.getBytes().length);
		}
		else
			this.setMessageLength(0);		
		
		int length = this.getMessageLength();
		Log.d("TAG.welvelia.BaseMessage", "Length to be sent is: "+length);
		
		//将消息正文的字节长度绑定到字节流中
		byte[] messageLengthByte = AsyncMessageSender.intToBytes(length);
		copyBytes(messageLengthByte, byteArray, 20, 4);

		if(this.getMessageLength()>0){
			//先将消息正文转换成字节流,拷贝到将要发送的字节流对象中
			byte[] bodyByte = this.messageBody.getBytes();
			// The body starts right after the header at offset 24.
			copyBytes(bodyByte, byteArray, 24, this.messageBody.getBytes().length);
		}			
		
		//返回拼接好的字节流
		Log.d("TAG.welvelia.BaseMessage", "字节流长度："+byteArray.length);
		return byteArray;

	}

	/**
	 * Plain key=value text for logs, showing enum names rather than the ordinals toByteArray
	 * sends.
	 */
	public String toString() {
		return new StringBuffer()
			.append("MessageType=" + messageType.toString())
			.append(";messageId=" + messageId)
			.append(";command=" + command)
			.append(";commandType=" + commandType.toString())
			.append(";messageLength=" + messageLength)
			.append(";messageBody=" + messageBody)
			.toString();
	}
}
