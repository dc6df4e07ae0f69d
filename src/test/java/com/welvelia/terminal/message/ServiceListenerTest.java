/*
 * Checks the service listener answering a two-way request. The handler for command 5300 writes a
 * reply with command 105 and the request's id on the same stream, then marks the stream finished.
 * The phone first opens and closes an empty connection and then sends the request; the reply must
 * come back on that connection, which is then closed. resetManager from CommandChannelTest runs
 * around the test so no earlier manager is reused.
 */
package com.welvelia.terminal.message;

import static org.junit.Assert.assertEquals;

import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.CommandType;
import com.welvelia.mobile.message.AsyncMessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceListenerTest {

	@Before
	public void setUp() throws Exception {
		CommandChannelTest.resetManager();
	}

	@After
	public void tearDown() throws Exception {
		CommandChannelTest.resetManager();
	}

	@Test
	public void twoWayRequestIsAnsweredOnItsConnectionAfterAnEmptyOne() throws Exception {
		ServiceMessageMgr mgr = ServiceMessageMgr.getServiceMessageMgr();
		mgr.registerMessageHandler(5300, new TerminalMessageHandler() {
			@Override
			public void handleMessage(String clientIP, long requestID, String body, DataInputStream dis,
					DataOutputStream dos, IStreamSocketCallback cb) {
				CommandMessage reply = new CommandMessage(105);
				// The reply reuses the request ID so the phone can match it. The body embeds the
				// raw request body, so "status" gives {"speed":60,"asked":"status"}.
				reply.setMessageId(requestID);
				reply.setMessageBody("{\"speed\":60,\"asked\":" + body + "}");
				try {
					dos.write(reply.toByteArray());
					dos.flush();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				// Marks this stream done; the -1 read below shows the connection is closed
				// afterwards.
				cb.streamFinished();
			}
		});
		int port = CommandChannelTest.freePort();
		mgr.startListening(port);
		try {
			// An empty connection, closed at once, must not stop the listener from serving the
			// next one.
			CommandChannelTest.connect(port).close();

			Socket phone = CommandChannelTest.connect(port);
			// BiWay marks the request as one expecting an answer on the same connection.
			CommandMessage request = new CommandMessage(5300, CommandType.BiWay);
			request.setMessageBody("\"status\"");
			phone.getOutputStream().write(request.toByteArray());
			BaseMessage reply = AsyncMessageSender.readMessage(new DataInputStream(phone.getInputStream()));
			assertEquals(105, reply.getCommand());
			assertEquals(request.getMessageId(), reply.getMessageId());
			assertEquals("{\"speed\":60,\"asked\":\"status\"}", reply.getMessageBody());
			assertEquals(-1, phone.getInputStream().read());
			phone.close();
		} finally {
			mgr.stopListening();
		}
	}
}
