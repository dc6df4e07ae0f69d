/*
 * Frames command messages over TCP. Each frame is a 24-byte little-endian header (4-byte message
 * type, 8-byte message id, 4-byte command, 4-byte command type, 4-byte body length) followed by
 * the body bytes. The constructor opens the socket that sendCommandMessage writes a frame to. The
 * static readMessage decodes one frame from any stream and is shared by ConnectionLoop and
 * ResponseReader. intToBytes and longToBytes write low byte first, and bytesToInt and the inline
 * id decoding read the same order, so a value written by one side reads back unchanged.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.common.utils.CommonTools;
import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.CommandType;
import com.welvelia.libraries.message.format.MessageType;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

public class AsyncMessageSender {
    /**
     * The last message passed to sendCommandMessage; the frame is written from this field, not
     * from the parameter.
     */
    protected BaseMessage commandMessage;
    protected int         port;
    /**
     * Shared with CommandMessageSender and ResponseReader, which read replies from this same
     * socket and close it.
     */
    protected Socket      socket;

    /**
     * Connects with a 5000 ms timeout. On failure the error is only logged and socket keeps an
     * unconnected Socket, so sendCommandMessage later sees isConnected() false and writes nothing.
     */
    public AsyncMessageSender(String host, int port) {
        this.port = port;

        /** 建立server端连接 */
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            Log.d("TAG.welvelia.AsyncMessageSender", "Socket :" + host + "," + port + " 已创建。");
            Log.d("TAG.welvelia.AsyncMessageSender", "SOCKET hashcode =" + socket.hashCode());
        } catch (IOException e) {
            Log.e("TAG.welvelia.AsyncMessageSender", "Socket creation error. ");
            Log.e("TAG.welvelia.AsyncMessageSender", Log.getStackTraceString(e));
        }
    }

    /*
     * Convert 4 consecutive bytes to an integer value.
     */
    public static int bytesToInt(byte[] src, int offset) {
        // Decodes little-endian from src[0] to src[3]: bytes 01 02 00 00 give 0x0201 = 513. The &
        // 0xFF masks stop a negative byte from spreading sign bits over the higher bytes.
        return (src[0] & 0xFF) | ((src[1] & 0xFF) << 8) | ((src[2] & 0xFF) << 16) | ((src[3] & 0xFF) << 24);
    }

    /*
     * Read until the field is full or the stream ends, since TCP may split the header across
     * reads; returns the number of bytes read.
     */
    private static int readHeaderField(DataInputStream inputStream, byte[] field) throws IOException {
        // A result shorter than field.length means the stream ended; the unread tail of the field
        // stays zero.
        int read = 0;
        while (read < field.length) {
            int count = inputStream.read(field, read, field.length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }
        return read;
    }

    /**
     * Reads the header fields in the same order sendCommandMessage writes them. Returns null when
     * an IOException occurs, when the declared body length exceeds 8388608 bytes, or when every
     * header field is zero. At end of stream every field read comes back short and none of them
     * clears allZero, so the caller gets null. Short reads of later fields are logged and replaced
     * with -1 or Unkwown rather than ending the parse.
     */
    public static BaseMessage readMessage(DataInputStream inputStream) {
        BaseMessage message = new BaseMessage();
        int read;
        // A header whose fields are all zero is not treated as a message.
        boolean allZero = true;
        BaseMessage res = null;
        try {
            byte[] messageTypeBytes = new byte[4];
            read = readHeaderField(inputStream, messageTypeBytes);
            // A short read is only logged; the partly filled array is still decoded below.
            if (read != 4) {
                Log.e("TAG.welvelia.MessageParser", "获取messageType(=" + bytesToHexString(messageTypeBytes)
                        + ")时出错，可能是网络连接有错。");
            }

            int messageTypeValue = bytesToInt(messageTypeBytes, 0);
            // Values outside the enum table map to Unkwown instead of throwing
            // ArrayIndexOutOfBoundsException.
            if ((messageTypeValue >= MessageType.allTypes().length) || (messageTypeValue < 0)) {
                Log.e("TAG.welvelia.MessageParser", "数据流类型错误，获取到的类型值为" + bytesToHexString(messageTypeBytes)
                        + "，可能是网络连接有错。");
                message.setMessageType(MessageType.Unkwown);
                Log.e("TAG.welvelia.MessageParser", "MessageType value is " + messageTypeValue);
            } else {
                MessageType messageType = MessageType.allTypes()[messageTypeValue];
                message.setMessageType(messageType);
                Log.d("TAG.welvelia.MessageParser", "MessageType=" + messageType);
            }
            if (messageTypeValue != 0) {
                allZero = false;
            }

            byte[] messageIdBytes = new byte[8];
            read = readHeaderField(inputStream, messageIdBytes);
            if (read != 8) {
                Log.e("TAG.welvelia.MessageParser", "获取Stream MessageId(" + bytesToHexString(messageIdBytes) + ")时出错，可能是网络连接有错。");
                message.setMessageId(-1);
            } else {
                // Assembles the 8 bytes low byte first. Each mask keeps only its shifted byte and
                // drops the sign bits that widening a negative byte to long would spread.
                long messageId =
                    (0xFFL & messageIdBytes[0]) | (0xFF00L & ((long) messageIdBytes[1] << 8))
                            | (0xFF0000L & ((long) messageIdBytes[2] << 16))
                            | (0xFF000000L & ((long) messageIdBytes[3] << 24))
                            | (0xFF00000000L & ((long) messageIdBytes[4] << 32))
                            | (0xFF0000000000L & ((long) messageIdBytes[5] << 40))
                            | (0xFF000000000000L & ((long) messageIdBytes[6] << 48))
                            | (0xFF00000000000000L & ((long) messageIdBytes[7] << 56));

                Log.d("TAG.welvelia.MessageParser", "获取到的msgId 为" + messageId);
                message.setMessageId(messageId);
                if (messageId != 0) {
                    allZero = false;
                }
            }

            byte[] commandBytes = new byte[4];
            read = readHeaderField(inputStream, commandBytes);
            if (read != 4) {
                Log.e("TAG.welvelia.MessageParser", "获取Stream Command(=" + bytesToHexString(commandBytes) + ")时出错，可能是网络连接有错。");
                message.setCommand(-1);
            } else {
                int command = bytesToInt(commandBytes, 0);
                Log.d("TAG.welvelia.MessageParser", "获取到的command为：" + command);
                message.setCommand(command);
                if (command != 0) {
                    allZero = false;
                }
            }

            byte[] commandTypeBytes = new byte[4];
            read = readHeaderField(inputStream, commandTypeBytes);
            if (read != 4) {
                Log.e("TAG.welvelia.MessageParser", "获取commandType(=" + bytesToHexString(commandTypeBytes) + ")时出错，可能是网络连接有错。");
                message.setCommandType(CommandType.Unkwown);
            } else {
                int commandTypeValue = bytesToInt(commandTypeBytes, 0);
                Log.d("TAG.welvelia.MessageParser", "获取到的commandType为：" + commandTypeValue);
                // Same bounds guard as for the message type, so an out-of-range value becomes
                // Unkwown.
                if ((commandTypeValue >= CommandType.allTypes().length) || (commandTypeValue < 0)) {
                    Log.e("TAG.welvelia.MessageParser", "获取commandType时出错，数组越界，可能是网络连接有错。");
                    message.setCommandType(CommandType.Unkwown);
                } else {
                    message.setCommandType(CommandType.allTypes()[commandTypeValue]);
                }
                if (commandTypeValue != 0) {
                    allZero = false;
                }
            }

            byte[] messageLengthBytes = new byte[4];
            read = readHeaderField(inputStream, messageLengthBytes);
            if (read != 4) {
                Log.e("TAG.welvelia.MessageParser", "获取Message Length(=" + bytesToHexString(messageLengthBytes) + ")时出错，可能是网络连接有错。");
            } else {
                int messageLength = bytesToInt(messageLengthBytes, 0);

                /**
                 * 当数据包的长度大于8M时，证明数据传输出错了，所以返回null
                 */
                if (messageLength > 8388608) {
                    return null;
                }

                // A negative length passes the cap above and is stored. No body is read for it,
                // but it still counts as a non-zero field.
                message.setMessageLength(messageLength);
                Log.d("TAG.welvelia.MessageParser", "获取到的消息数据字节流长度为：" + messageLength);
                if (messageLength > 0) {
                    byte[] bodyBytes = new byte[messageLength];
                    // The first read may return fewer than messageLength bytes. The loop keeps
                    // reading into a scratch buffer until a read fills the remaining space or
                    // returns no data, copying each chunk in after the bytes already counted in
                    // received.
                    read = inputStream.read(bodyBytes);
                    int received = 0;
                    while ((read < (messageLength - received)) && (read > 0) && (received < messageLength)) {
                        received += read;
                        byte[] moreBytes = new byte[messageLength - received];
                        read = inputStream.read(moreBytes);
                        if (read > 0) {
                            for (int count = 0; count < read; count++) {
                                bodyBytes[received + count] = moreBytes[count];
                            }
                        }
                    }
                    // Decoded with the platform default charset, the same one getBytes() uses in
                    // sendCommandMessage.
                    message.setMessageBody(new String(bodyBytes));
                }
                if (messageLength != 0) {
                    allZero = false;
                }
            }

            // An all-zero frame yields null, which ConnectionLoop treats as a broken channel.
            if (!allZero) {
                res = message;
            }
        } catch (IOException e) {
            CommonTools.printException("TAG.welvelia.MessageParser", e, "输入字符流解析错误。");
        }

        return res;
    }

    /**
     * Returns the current wall-clock time in milliseconds, boxed.
     */
    public static synchronized Long getCurrentTime() {
        Date date = new Date();
        return new Long(date.getTime());
    }

    /*
     * Convert byte array to hex string.
     */
    public static String bytesToHexString(byte[] src) {
        int length = src.length;
        StringBuffer sb = new StringBuffer();

        // Each byte becomes two lower-case hex digits after the 0X prefix, so {0x0A, 0xFF} gives
        // 0X0aff; the result is also logged at debug level.
        sb.append("0X");
        for (int i = 0; i < length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads bytes below 0x10, which toHexString renders as a single digit.
            if (hv.length() == 1) {
                hv = "0" + hv;
            }
            sb.append(hv);
        }
        Log.d("TAG.welvelia.MessageTools", sb.toString());
        return sb.toString();
    }

    /*
     * Convert an integer to byte array with a size of 4.
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Low byte first: 513 gives 01 02 00 00, the order bytesToInt expects.
            src[i] = (byte) (value >> (i * 8));
        }
        return src;
    }

    /*
     * Convert a long to byte array with a size of 8.
     */
    public static byte[] longToBytes(long value) {
        byte[] src = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Low byte first, matching the inline messageId decoding in readMessage.
            src[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        return src;
    }

    /**
     * Writes the 24-byte header and flushes it, then writes the body only if the declared length
     * is positive. Nothing is sent when the socket is null or never connected. IOExceptions and
     * all other exceptions are logged and swallowed, so callers cannot tell whether the frame went
     * out.
     */
    public final void sendCommandMessage(CommandMessage commandMessage) {
        /** 拿到socket的OutputStream */
        OutputStream socketOut = null;
        this.commandMessage = commandMessage;
        Log.i("TAG.welvelia.AsyncMessageSender", "sendCommandMessage");

        if (socket != null && socket.isConnected()) {
            try {
                socketOut = socket.getOutputStream();
                // Its return value is not used; it runs before the getters below are read.
                this.commandMessage.toByteArray();
                // The message type and command type go out as enum ordinals, which readMessage
                // maps back through allTypes().
                socketOut.write(intToBytes(this.commandMessage.getMessageType().ordinal()));
                socketOut.write(longToBytes(this.commandMessage.getMessageId()));
                socketOut.write(intToBytes(this.commandMessage.getCommand()));
                socketOut.write(intToBytes(this.commandMessage.getCommandType().ordinal()));
                socketOut.write(intToBytes(this.commandMessage.getMessageLength()));
                socketOut.flush();

                if (this.commandMessage.getMessageLength() > 0) {
                    socketOut.write(this.commandMessage.getMessageBody().getBytes());
                    socketOut.flush();
                }
                Log.d("TAG.welvelia.AsyncMessageSender", "数据:" + this.commandMessage.toString() + " 发送完成");
            } catch (IOException e) {
                Log.e("TAG.welvelia.AsyncMessageSender", "Send stream message failed, " + e.getMessage());
                Log.e("TAG.welvelia.AsyncMessageSender", Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.e("TAG.welvelia.AsyncMessageSender", "Send stream message failed, " + e.getMessage());
                Log.e("TAG.welvelia.AsyncMessageSender", Log.getStackTraceString(e));
            }
        } else {
            Log.e("TAG.welvelia.AsyncMessageSender", "Socket is null");
        }
    }
}
