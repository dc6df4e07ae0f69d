/*
 * Links the phone side to a TerminalStandIn acting as the car and checks the call features over
 * that link. An incoming call reaches the car with the caller's contact name, and the car's dial
 * and hang-up commands reach the phone callback. The car can also fetch the call log and a phone
 * book filtered by key, and changes to the host's call log and contacts are pushed to it. Setup
 * fills HostTelephony with two contacts and three calls, saves the user's own number and waits for
 * the terminal link. It then forces a fresh contact read so each test sees its own phone book, and
 * after each test the phone, link, terminal and service link are released.
 */
package com.welvelia.mobile.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.CallLog;

import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.WelveliaPhone;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.service.MobileClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.TerminalStandIn;
import standin.TerminalStandIn.Frame;

/**
 * Calls shared with the car: the call log and contacts are the host's, the car is the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileTelephonMgrTest {

	/**
	 * Filled by the link and phone callbacks from their own threads; tests take events in arrival
	 * order, each with a timeout.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private TerminalStandIn terminal;
	private WelveliaLink link;
	private WelveliaPhone phone;

	@Before
	public void linkWithCallsAndContacts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostTelephony.install();
		HostTelephony.addContact("张三", "13800000001", "ZHANG 张 SAN 三");
		// This contact's number has spaces; the car is expected to receive it without them.
		HostTelephony.addContact("Li Si", "139 0000 0002", "Li Si");
		long now = System.currentTimeMillis();
		// Dates rise by one second per call, so the missed call to the short number is the newest
		// and leads a newest-first log.
		HostTelephony.addCall("13800000001", CallLog.Calls.INCOMING_TYPE, now - 3000);
		HostTelephony.addCall("13800000001", CallLog.Calls.OUTGOING_TYPE, now - 2000);
		HostTelephony.addCall("10086", CallLog.Calls.MISSED_TYPE, now - 1000);
		// The saved number is what outgoing bodies carry as the phone's own number: in Source and
		// at the head of the call log.
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "me", "secret", "13700000000"));

		terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
		link = new WelveliaLink(app, new ILinkCallback() {
			public void terminalConnected() {
				events.add("connected");
			}

			public void terminalDisconnected() {
			}

			public void cloudConnected() {
			}

			public void cloudDisconnected() {
			}

			public void applicationExit() {
			}
		});
		phone = new WelveliaPhone(app, new IPhoneCallback() {
			public void onCreated() {
			}

			public void callRequest(String phoneNumber) {
				events.add("call " + phoneNumber);
			}

			public void answerCall() {
			}

			public void hangUpCall() {
				events.add("hang up");
			}
		});
		// Nothing below is sent until the link reports the terminal connected, and setup waits at
		// most 20 seconds for that.
		assertEquals("connected", events.poll(20, TimeUnit.SECONDS));

		// The hub's first init may have read an earlier test's phone book: read this one again, as
		// the contacts observer does, on a query thread and a task that hand back to the main looper.
		MobileTelephonMgr.getInstance().setContactInfo(null);
		MobileTelephonMgr.initSQL();
		MobileClientService service = MobileClientService.getInstance();
		// Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each round
		// so the task that stores the reloaded contacts gets to run.
		for (int i = 0; i < 100 && service.getContactInfo() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly two contacts, so no phone book from an earlier test has leaked in.
		assertEquals(2, service.getContactInfo().size());
	}

	@After
	public void release() {
		phone.release();
		link.release();
		terminal.stop();
		MobileClientService.getInstance().disConnTerminal();
	}

	@Test
	public void incomingCallReachesTheCarWithTheCallersName() throws Exception {
		phone.hasIncomingCall("13800000001");
		// The incoming-call frame is command 5101, sent on port 40097; await gives up after 10
		// seconds.
		Frame call = terminal.await(5101, 10000);
		assertNotNull(call);
		assertEquals(40097, call.port);
		assertTrue(call.body, call.body.contains("\"nickName\":\"张三\""));
		assertTrue(call.body, call.body.contains("\"Source\":\"13700000000\""));

		phone.hasIncomingCall("10086");
		// A number with no matching contact gets a fixed nickName text instead of a name.
		assertTrue(terminal.await(5101, 10000).body.contains("\"nickName\":\"未知联系人\""));
	}

	@Test
	public void carDialsAndHangsUpThroughThePhone() throws Exception {
		// Command 1105 asks the phone to dial the number in its body, and 1102 with an empty body
		// asks it to hang up; each shows up as one event.
		terminal.sendToPhone(1105, "{\"phoneNumber\":\"10086\"}");
		assertEquals("call 10086", events.poll(10, TimeUnit.SECONDS));
		terminal.sendToPhone(1102, "");
		assertEquals("hang up", events.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void carGetsTheCallLogAndThePhoneBookByKey() throws Exception {
		terminal.sendToPhone(1104, "");
		String log = terminal.await(5105, 10000).body;
		assertTrue(log, log.startsWith("{\"phoneNumber\":\"13700000000\",\"josn_array_call_log\":[{\"phoneNumber\":\"10086\""));
		// The first place the known number appears, with its name, is also its last, so its
		// incoming and outgoing calls are sent as a single entry.
		assertEquals(log, log.indexOf("13800000001\",\"nickName\":\"张三\""), log.lastIndexOf("13800000001"));

		// Command 1106 with key "z" returns only contacts whose sort key starts with that letter,
		// with the pinyin in lower case: the Z contact is included and the L contact is not.
		terminal.sendToPhone(1106, "z");
		String book = terminal.await(5111, 10000).body;
		assertTrue(book, book.contains("\"name\":\"张三\"") && book.contains("\"pinyin\":\"zhang san\""));
		assertFalse(book, book.contains("Li Si"));

		terminal.sendToPhone(1103, "");
		// Command 1103 sends the whole phone book, and the spaced number comes back as
		// 13900000002.
		assertTrue(terminal.await(5104, 10000).body.contains("\"formattedNumber\":\"13900000002\""));
	}

	@Test
	public void carHearsOfCallLogAndPhoneBookChanges() throws Exception {
		// the hub sets the manager up once per process, against the first test's host: set it up on this one
		MobileTelephonMgr.getInstance().init(new java.util.HashSet<IPhoneCallback>());
		android.content.ContentResolver host = RuntimeEnvironment.getApplication().getContentResolver();
		// the observers act on every second notice
		host.notifyChange(CallLog.Calls.CONTENT_URI, null);
		host.notifyChange(CallLog.Calls.CONTENT_URI, null);
		assertTrue(terminal.await(5107, 10000).body.contains("\"phoneNumber\":\"10086\""));
		HostTelephony.addContact("王五", "18600000003", "WANG 王 WU 五");
		HostTelephony.addContact("赵六", "18600000004", "ZHAO 赵 LIU 六");
		host.notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
		host.notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
		// the phone book goes to the car once it is read again: the reload hands back to the main looper
		Frame book = null;
		// Up to 200 rounds of idling the main looper and a 50 ms await (about 10 seconds), since
		// the book is sent only after the reload hands back to the main looper.
		for (int i = 0; i < 200 && book == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			book = terminal.await(5108, 50);
		}
		assertNotNull(book);
		assertTrue(book.body, book.body.contains("\"name\":\"王五\"") && book.body.contains("\"name\":\"赵六\""));
	}
}
