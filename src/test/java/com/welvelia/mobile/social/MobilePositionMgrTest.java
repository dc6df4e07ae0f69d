/*
 * Checks the friend-position exchange between the car, the phone and the cloud. setUp starts a
 * CloudStandIn with the phone's user and a TerminalStandIn, then waits for the terminal link and
 * the RongIMClient connection after login. In the first test the car's request goes out through
 * the cloud relay, the friend's answer comes back as a car frame, and the phone's own fix is
 * checked while linked. The second test checks that a message resent after the IM reconnects
 * answers its own listener and that the token is never printed. tearDown reverses all of it,
 * including the static connection flag.
 */
package com.welvelia.mobile.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.service.MobileClientService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.CloudAccount;
import standin.CloudRelay;
import standin.CloudStandIn;
import standin.TerminalStandIn;
import standin.TerminalStandIn.Frame;

/** The car asks the phone for a friend's position; the friend is played through the cloud's relay. */
@RunWith(RobolectricTestRunner.class)
public class MobilePositionMgrTest {

	/**
	 * ME is the logged-in user's number, registered with the cloud in setUp; FRIEND is the other
	 * party played through the relay.
	 */
	private static final String ME = "13900000001", FRIEND = "13900000002";

	private CloudStandIn cloud;
	private TerminalStandIn terminal;
	/**
	 * Released by terminalConnected, so setUp can wait for the link before logging in.
	 */
	private final CountDownLatch linked = new CountDownLatch(1);
	private ILinkCallback link;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("alice", "secret", ME);
		terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
		link = new ILinkCallback() {
			public void terminalConnected() {
				linked.countDown();
			}

			public void terminalDisconnected() {
			}

			public void cloudConnected() {
			}

			public void cloudDisconnected() {
			}

			public void applicationExit() {
			}
		};
		// The callback is registered before init, so the first connect cannot be missed.
		MobileClientService.getInstance().registerLinkCallback(link);
		MobileClientService.getInstance().init(RuntimeEnvironment.getApplication());
		assertTrue(linked.await(20, TimeUnit.SECONDS));
		assertEquals(0, MobileUserMgr.getInstance().login("alice", "secret"));
		// Waits up to 200 × 50 ms = 10 s for the IM connection that login starts.
		for (int i = 0; i < 200 && RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatus.CONNECTED; i++) {
			Thread.sleep(50);
		}
	}

	@After
	public void tearDown() {
		RongIMClient.getInstance().logout();
		MobilePositionMgr.getInstance().stopLocation();
		MobileClientService.getInstance().unregisterLinkCallback(link);
		MobileClientService.getInstance().disConnTerminal();
		// The first test sets this static flag, so it is cleared here before the next test runs.
		WelveliaMobileApplication.isTerminalConnected = false;
		terminal.stop();
		cloud.stop();
	}

	@Test
	public void theCarAsksForAFriendsPositionAndGetsItAndThePhonesOwnFix() throws Exception {
		// Terminal command 1202 names the friend; the phone must then relay a 13001 request that
		// carries ME.
		terminal.sendToPhone(1202, "{\"phoneNumber\":\"" + FRIEND + "\"}");
		CloudRelay relay = cloud.area(CloudRelay.class);
		String request = relay.next(FRIEND, 10000);
		assertTrue(request, request.contains("\"command\":13001") && request.contains(ME));

		// a plain chat line from the friend is none of the location commands: it is left alone
		relay.send(FRIEND, ME, "hello");
		// The friend answers with 13003; its location is itself a JSON string escaped inside the
		// outer JSON.
		relay.send(FRIEND, ME, "{\"command\":13003,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\",\"location\":"
				+ "\"{\\\"latitude\\\":39.915,\\\"altitude\\\":40,\\\"longtitude\\\":116.404,\\\"speed\\\":0,\\\"time\\\":1}\"}");
		// The phone forwards the friend's position to the car as 5201, carrying Latitude and the
		// friend's number.
		Frame position = terminal.await(5201, 10000);
		assertNotNull(position);
		assertTrue(position.body, position.body.contains("\"Latitude\":39.915") && position.body.contains(FRIEND));

		// Linked to the car, the phone asks it for the position (5200); a car without a fix leaves the phone's own.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A last known GPS fix for initLocation to pick up; idling the looper lets any location
		// updates it posted be delivered.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MobilePositionMgr.getInstance().initLocation();
		shadowOf(Looper.getMainLooper()).idle();
		WelveliaMobileApplication.isTerminalConnected = true;
		Location mine = MobilePositionMgr.getInstance().getCurrentLocation();
		assertNotNull(terminal.await(5200, 5000));
		assertEquals(39.9087, mine.getLatitude(), 1e-9);
		// No listener error may have been logged while the relayed messages were handled.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG.welvelia.RongIMClient")) {
			assertFalse(String.valueOf(item.throwable), item.msg.equals("receive listener failed"));
		}
	}

	@Test
	public void aMessageRetriedAfterAReconnectAnswersItsOwnListenerAndNoTokenIsPrinted() throws Exception {
		BlockingQueue<String> first = new LinkedBlockingQueue<String>();
		BlockingQueue<String> second = new LinkedBlockingQueue<String>();
		// Logging out first makes the first send fail, so it has to be retried after the
		// reconnect.
		RongIMClient.getInstance().logout();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output during the send, so the assertion below can check that the
		// login token never appears in it.
		System.setOut(new PrintStream(printed, true));
		try {
			YxRong.SendMessage(Conversation.ConversationType.PRIVATE, FRIEND, TextMessage.obtain("{}"), "", "", 1, 2000,
					answers(first));
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString(), printed.toString().contains(MobileUserMgr.getInstance().getToken()));
		// the IM was logged out: the first try fails and goes again after the reconnect
		assertEquals(FRIEND, first.poll(10, TimeUnit.SECONDS));
		YxRong.SendMessage(Conversation.ConversationType.PRIVATE, FRIEND, TextMessage.obtain("{}"), "", "", 1, 2000,
				answers(second));
		// The second send answers only its own listener, and once; the first listener gets its own
		// second result.
		assertEquals("", second.poll(10, TimeUnit.SECONDS));
		assertEquals("", first.poll(10, TimeUnit.SECONDS));
		assertEquals(null, second.poll(1, TimeUnit.SECONDS));
	}

	/**
	 * Only messageReturned records anything; onFinish and onTimeOut are not checked.
	 */
	private static IMessageCallback answers(final BlockingQueue<String> queue) {
		return new IMessageCallback() {
			public void messageReturned(String result) {
				queue.add(result);
			}

			public void onFinish() {
			}

			public void onTimeOut() {
			}
		};
	}
}
