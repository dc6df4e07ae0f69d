/*
 * Checks how message frames cross a socket. A CommandMessage sent by AsyncMessageSender is read
 * back by readMessage with the same type, id, command, command type and body. readMessage also
 * returns null for an all-zero header and reassembles a header that arrives a few bytes per read.
 * The last test checks that StreamMessageSender reports a peer that closes mid-stream.
 */
package com.welvelia.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.CommandType;
import com.welvelia.libraries.message.format.MessageType;
import com.welvelia.libraries.message.format.StreamMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageFrameTest {

    @Test
    public void commandFrameSentByThePhoneIsReadBackWhole() throws Exception {
        // Port 0 lets the system pick a free port, which the sender is then pointed at.
        try (ServerSocket server = new ServerSocket(0)) {
            CommandMessage sent = new CommandMessage(5000, CommandType.BiWay);
            // The body includes non-ASCII characters, so it must survive being encoded to bytes
            // and decoded back.
            sent.setMessageBody("{\"phoneNumber\":\"13800000000\",\"nickName\":\"张三\"}");
            // The sender connects on its own; the server accepts it afterwards, once the
            // connection is already queued.
            new AsyncMessageSender("127.0.0.1", server.getLocalPort()).sendCommandMessage(sent);

            try (Socket accepted = server.accept()) {
                BaseMessage read = AsyncMessageSender.readMessage(new DataInputStream(accepted.getInputStream()));
                assertEquals(MessageType.Text, read.getMessageType());
                assertEquals(sent.getMessageId(), read.getMessageId());
                assertEquals(5000, read.getCommand());
                assertEquals(CommandType.BiWay, read.getCommandType());
                assertEquals(sent.getMessageBody(), read.getMessageBody());
            }
        }
    }

    @Test
    public void allZeroHeaderIsNoMessage() {
        // A 24-byte header of zeros with nothing after it must give null rather than a message.
        assertNull(AsyncMessageSender.readMessage(new DataInputStream(new ByteArrayInputStream(new byte[24]))));
    }

    @Test
    public void headerArrivingInPiecesIsReadWhole() {
        CommandMessage sent = new CommandMessage(5000, CommandType.BiWay);
        sent.setMessageBody("{}");
        // TCP may hand the 24-byte header over in several segments: here 3 bytes per read.
        DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(sent.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps every read at 3 bytes, so the 24-byte header needs at least 8 reads and
                // readMessage must loop until it is full.
                return super.read(b, off, Math.min(len, 3));
            }
        });
        BaseMessage read = AsyncMessageSender.readMessage(in);
        assertEquals(sent.getMessageId(), read.getMessageId());
        assertEquals(5000, read.getCommand());
        assertEquals(CommandType.BiWay, read.getCommandType());
        assertEquals("{}", read.getMessageBody());
    }

    @Test
    public void streamCutOffByTheTerminalIsReportedToTheSender() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            StreamMessage message = new StreamMessage();
            message.setCommand(5400);
            message.setMessageBody("{\"appName\":\"a.apk\"}");
            // 32 << 20 is 33,554,432 bytes of zeros, far more than the socket can buffer, so the
            // send is still writing when the peer goes away.
            message.setStream(new DataInputStream(new ByteArrayInputStream(new byte[32 << 20])));
            StreamMessageSender sender = new StreamMessageSender("127.0.0.1", server.getLocalPort());
            // The connection is accepted and closed at once, so the sender's writes meet a closed
            // peer.
            server.accept().close();
            // The IOException from the write must not be swallowed: send throws a RuntimeException
            // with it as the cause.
            RuntimeException failed = assertThrows(RuntimeException.class, () -> sender.send(message));
            assertTrue(failed.getCause() instanceof IOException);
        }
    }
}
