/*
 * Checks YxSocketService against a communication service that lives in another process. start()
 * maps the communication Intent to a forwarding Binder and creates MusicService. The test service
 * hands the socket service a free port from regSocketService, and replies to two-way commands
 * arrive on that port as CommandMessage 104 frames carrying the request's message id. The other
 * tests cover crossed replies to two concurrent sends and a cloud login over HTTP. Shared channel
 * state is reset before and after each test.
 */
package com.welvelia.libraries.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welvelia.libraries.YxApplication;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.services.communication.ICommunicationService;
import com.welvelia.libraries.services.communication.ISocketServiceCallback;
import com.welvelia.terminal.message.CommandChannelTest;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.CloudStandIn;
import standin.CloudTerminal;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = YxApplication.class)
public class YxSocketServiceTest {

	/**
	 * The service under test; registerMessageHandlers is left empty so only receiveCommandText
	 * records anything.
	 */
	public static class MusicService extends YxSocketService {
		final List<String> texts = new ArrayList<String>();

		@Override
		public void receiveCommandText(String messageText) {
			texts.add(messageText);
		}

		@Override
		protected void registerMessageHandlers() {
		}
	}

	/** The terminal's communication service: answers each two-way command as the phone would. */
	static class CommunicationService extends ICommunicationService.Stub {
		/**
		 * Set by start() to a free port. regSocketService returns it, and reply() connects to it.
		 */
		int port;
		/**
		 * Kept so the test can call the service back as the terminal would, and can check that
		 * unregistration passes the same callback object.
		 */
		ISocketServiceCallback registered, unregistered;
		String commandText;

		public int regSocketService(ISocketServiceCallback callback, String serviceId) {
			registered = callback;
			return port;
		}

		public void unregSocketService(ISocketServiceCallback callback) {
			unregistered = callback;
		}

		public boolean receiveSyncCommandText(String serviceId, String commandId, final long msgId, int command, String text) {
			commandText = text;
			// The reply is sent from a thread of its own so this binder call can return true at
			// once; the reply then reaches the port independently.
			new Thread() {
				public void run() {
					reply(port, msgId, "{\"songs\":12}");
				}
			}.start();
			return true;
		}

		/** Sends the phone's reply 104 to the service's port and waits until it is handled. */
		static void reply(int port, long msgId, String body) {
			// The reply goes to the port that regSocketService handed out.
			try (Socket s = CommandChannelTest.connect(port)) {
				CommandMessage reply = new CommandMessage(104);
				reply.setMessageId(msgId);
				reply.setMessageBody(body);
				s.getOutputStream().write(reply.toByteArray());
				// Blocks until the service writes a byte or closes the connection, so the reply is
				// handled before reply() returns.
				s.getInputStream().read();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public void receiveCommandText(String serviceId, String commandId, int command, String text) {}
		public List getConnectedMobileClients() { return null; }
		public String getCurrentDriverNum() { return null; }
		public void setCurrentDriverNum(String driverNum) {}
		public void setMobileDriver(String phoneNumber, boolean isDriver) {}
		public void setMobileHost(String phoneNumber, boolean isHost) {}
	}

	/**
	 * Runs both before and after every test, so no test starts with channel state left by another
	 * or leaves any behind.
	 */
	@Before
	@After
	public void resetManager() throws Exception {
		CommandChannelTest.resetManager();
	}

	private static ServiceController<MusicService> start(final CommunicationService comm) throws Exception {
		// The communication service is another program: its binder answers only through transactions.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return comm.transact(code, data, reply, flags);
			}
		};
		// A fresh free port per start, so the service's listener does not collide with one left
		// from an earlier test.
		comm.port = CommandChannelTest.freePort();
		Application app = RuntimeEnvironment.getApplication();
		// The Intent carries both the action and the package, so bindService for exactly that pair
		// resolves to the forwarding binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("yingxin.terminal.services.communication.service").setPackage("yingxin.terminal.services.communication"),
				new ComponentName("yingxin.terminal.services.communication", "CommunicationService"), remote);

		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
		// Idling delivers the queued connection callback, so registration has happened before the
		// caller inspects the service.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void serviceRegistersListensAndGetsThePhonesReply() throws Exception {
		CommunicationService comm = new CommunicationService();
		ServiceController<MusicService> controller = start(comm);
		Application app = RuntimeEnvironment.getApplication();
		MusicService service = controller.get();
		assertTrue(service.registered);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Once it is ready, the last broadcast the service sent is the application's package name
		// plus ".READY".
		assertEquals(app.getPackageName() + ".READY", sent.get(sent.size() - 1).getAction());

		// The result is the body of the 104 reply that receiveSyncCommandText triggered, and the
		// request body reaches the communication service unchanged.
		assertEquals("{\"songs\":12}", service.sendBiWayB2RCommand("list", 5001, "{\"page\":1}"));
		assertEquals("{\"page\":1}", comm.commandText);

		// Calling the registered callback as the terminal would passes the text to
		// MusicService.receiveCommandText.
		comm.registered.receiveCommandText("{\"play\":3}");
		assertEquals("{\"play\":3}", service.texts.get(0));

		controller.destroy();
		// Destroying the service unregisters with the same callback object it registered.
		assertSame(comm.registered, comm.unregistered);
	}

	@Test
	public void twoWaySendsAtOnceEachGetTheirOwnReplyWhicheverComesFirst() throws Exception {
		final List<Long> asked = new CopyOnWriteArrayList<Long>();
		// This variant only records each message id and never replies, so the test decides when
		// each reply arrives.
		CommunicationService comm = new CommunicationService() {
			@Override
			public boolean receiveSyncCommandText(String serviceId, String commandId, long msgId, int command, String text) {
				asked.add(msgId);
				return true;
			}
		};
		ServiceController<MusicService> controller = start(comm);
		final MusicService service = controller.get();
		final String[] got = new String[2];
		Thread[] senders = new Thread[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			senders[i] = new Thread() {
				public void run() {
					got[n] = service.sendBiWayB2RCommand("list", 5001, "{\"page\":" + n + "}");
				}
			};
			senders[i].start();
			// Waits until the communication service has seen sender i's request, then gives it 200
			// ms more to block waiting for its reply; this fixes asked.get(i) as sender i's id.
			while (asked.size() <= i)
				Thread.sleep(10);
			Thread.sleep(200);
		}
		// The second request is answered first and the first one 500 ms later. Each sender must
		// still receive the body sent for its own id: page 0 to got[0] and page 1 to got[1].
		CommunicationService.reply(comm.port, asked.get(1), "{\"page\":1}");
		Thread.sleep(500);
		CommunicationService.reply(comm.port, asked.get(0), "{\"page\":0}");
		senders[0].join();
		senders[1].join();
		assertEquals("{\"page\":0}", got[0]);
		assertEquals("{\"page\":1}", got[1]);
		controller.destroy();
	}

	@Test
	public void cloudLogInAnswersFromTheIdsItKeeps() throws Exception {
		CloudStandIn cloud = CloudStandIn.start();
		try {
			cloud.area(CloudTerminal.class).addUser("car-0001", "secret");
			// The service is only built, never created, so it is not bound to the communication
			// service; the login goes to the CloudStandIn.
			MusicService service = Robolectric.buildService(MusicService.class).get();
			assertEquals(0, logIn(service, "car-0001", "secret").getInt("errorCode"));
			// The same id with a wrong password is answered with errorCode 0x64 rather than 0.
			assertEquals(0x64, logIn(service, "car-0001", "guess").getInt("errorCode"));
		} finally {
			cloud.stop();
		}
	}

	private static JSONObject logIn(MusicService service, String id, String password) throws Exception {
		final String[] body = new String[1];
		service.loginYingxinRen(id, password, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				body[0] = info.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				body[0] = msg;
			}
		});
		// Polls for up to 100 × 50 ms = 5 s, idling the main looper each round so callbacks posted
		// there can run and fill body.
		for (int i = 0; i < 100 && body[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On failure body holds the error message, so both outcomes are parsed as JSON.
		return JSONObject.fromString(body[0]);
	}
}
