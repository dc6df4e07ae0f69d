/*
 * Drives the terminal command channel end to end over loopback sockets, playing the phone. The
 * test connects, reads the port list, registers with command 5000, receives a command sent by
 * number and then disconnects, which must be reported exactly once. Its static helpers are shared
 * with ServiceListenerTest. resetManager clears the process-wide MessageMgr instance before and
 * after each test, freePort picks a port, and connect retries until a listener is up.
 */
package com.welvelia.terminal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelia.libraries.message.MessageMgr;
import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.mobile.message.AsyncMessageSender;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandChannelTest {

	/** One manager per process: each test starts from none. */
	public static void resetManager() throws Exception {
		// Setting the private static instance field to null by reflection leaves no manager in the
		// process.
		Field f = MessageMgr.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	public static int freePort() throws IOException {
		// Binding port 0 lets the system pick a free port, which is closed again; the returned
		// port is free at that moment but not reserved.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static Socket connect(int port) throws Exception {
		// Retries a refused connection every 100 ms and rethrows the 52nd failure, so it waits
		// about 5 seconds for a listener.
		for (int i = 0; ; i++) {
			try {
				Socket s = new Socket("127.0.0.1", port);
				// Reads time out after 5 seconds instead of blocking forever.
				s.setSoTimeout(5000);
				return s;
			} catch (IOException e) {
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	static BaseMessage readSkippingHeartbeats(DataInputStream in) {
		BaseMessage m;
		do {
			m = AsyncMessageSender.readMessage(in);
		} while (m != null && m.getCommand() == 103);
		return m;
	}

	@Before
	public void setUp() throws Exception {
		resetManager();
	}

	@After
	public void tearDown() throws Exception {
		resetManager();
	}

	@Test
	public void phoneGetsPortsRegistersReceivesCommandAndIsReportedGoneOnce() throws Exception {
		final List<String> broken = new CopyOnWriteArrayList<String>();
		CommunicationMessageMgr mgr = CommunicationMessageMgr.getCommunicationMessageMgr();
		mgr.init(freePort(), new IDataChannelCallback() {
			@Override
			public void channelBroken(String phoneNumber) {
				broken.add(phoneNumber);
			}
		});
		int port = -1;
		try {
			Field f = CommandSocketMgr.class.getDeclaredField("listenPort");
			f.setAccessible(true);
			Field s = CommunicationMessageMgr.class.getDeclaredField("commandSocket");
			s.setAccessible(true);
			// The phone connects to the command socket's own listenPort, read by reflection from
			// the manager's commandSocket.
			port = f.getInt(s.get(mgr));

			Socket phone = connect(port);
			DataInputStream in = new DataInputStream(phone.getInputStream());
			BaseMessage ready = readSkippingHeartbeats(in);
			// The first non-heartbeat message is 109. Its JSON body maps service names to ports,
			// here 40096 for music and 40097 for telephone.
			assertEquals(109, ready.getCommand());
			JSONObject ports = JSONObject.fromString(ready.getMessageBody());
			assertEquals(40096, ports.getInt("yingxin.terminal.services.music"));
			assertEquals(40097, ports.getInt("com.welvelia.terminal.services.telephone"));

			CommandMessage register = new CommandMessage(5000);
			register.setMessageBody("{\"nickName\":\"Li\",\"phoneNumber\":\"13800000001\",\"macAddress\":\"AA:BB:CC:DD:EE:01\"}");
			phone.getOutputStream().write(register.toByteArray());
			// Registration completes on another thread, so this polls up to 50 times, 100 ms
			// apart, for the number to appear.
			for (int i = 0; i < 50 && !CommunicationMessageMgr.phoneToIpMap.containsKey("13800000001"); i++)
				Thread.sleep(100);
			assertEquals("127.0.0.1", CommunicationMessageMgr.phoneToIpMap.get("13800000001"));

			CommandMessage command = new CommandMessage(1003);
			command.setMessageBody("{\"position\":42}");
			mgr.sendCommand("13800000001", command);
			BaseMessage received = readSkippingHeartbeats(in);
			assertEquals(1003, received.getCommand());
			// The command reaches the phone's socket with its message id and body unchanged.
			assertEquals(command.getMessageId(), received.getMessageId());
			assertEquals("{\"position\":42}", received.getMessageBody());

			phone.close();
			for (int i = 0; i < 50 && broken.isEmpty(); i++)
				Thread.sleep(100);
			// Waits 300 ms more after the first report, so a second report would fail the size
			// check.
			Thread.sleep(300);
			assertEquals(1, broken.size());
			assertEquals("13800000001", broken.get(0));
			assertFalse(CommunicationMessageMgr.phoneToIpMap.containsKey("13800000001"));
			// The disconnect empties both the number-to-IP map and the device list.
			assertTrue(CommunicationMessageMgr.mobileDevices.isEmpty());
		} finally {
			mgr.closeMessage();
		}
	}
}
