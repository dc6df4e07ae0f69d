package com.welvelia.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.CommandType;
import com.welvelia.libraries.message.format.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageFrameTest {

    @Test
    public void commandFrameSentByThePhoneIsReadBackWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            CommandMessage sent = new CommandMessage(5000, CommandType.BiWay);
            sent.setMessageBody("{\"phoneNumber\":\"13800000000\",\"nickName\":\"张三\"}");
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
        assertNull(AsyncMessageSender.readMessage(new DataInputStream(new ByteArrayInputStream(new byte[24]))));
    }
}
