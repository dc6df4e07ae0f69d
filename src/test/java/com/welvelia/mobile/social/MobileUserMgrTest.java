/*
 * Checks the user manager against a CloudStandIn that holds two accounts. A login should mark the
 * user's own number online in a status query. A refused registration or a 502 answer should count
 * as a failure, and the refused registration should reach the social callback as an unsuccessful
 * finish. With the cloud unreachable, the status query should be empty and a password reset should
 * give no answer. Each test starts its own CloudStandIn and initialises the client service, and
 * tearDown stops both, so no state passes between tests.
 */
package com.welvelia.mobile.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.service.MobileClientServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CloudAccount;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class MobileUserMgrTest {

	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		// A new CloudStandIn for each test; the two users added next are the only accounts it
		// knows, so the third number used below is unknown to it.
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
		cloud.area(CloudAccount.class).addUser("lisi", "secret2", "13900000002");
		MobileClientService.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		cloud.stop();
		// init opened the terminal link; left open, its loop would join the next test's terminal
		MobileClientService.getInstance().disConnTerminal();
	}

	@Test
	public void contactsAreOnlineWhileLoggedIn() {
		// login returns 0 on success, and the status query below depends on it, since the
		// logged-in number is the one expected with status 1.
		assertEquals(0, MobileUserMgr.getInstance().login("lisi", "secret2"));
		List<PhoneInfo> infos = MobileUserMgr.getInstance()
				.getUserStatus(Arrays.asList("13900000002", "13800000001", "13700000003"));
		Map<String, String> status = new HashMap<String, String>();
		// Each entry is keyed by number as name/status. The logged-in user gives its name followed
		// by /1, the other known user its name followed by /0, and the unknown number an empty
		// name, so "/0".
		for (PhoneInfo info : infos) {
			status.put(info.getNumber(), info.getName() + "/" + info.getStatus());
		}
		assertEquals("lisi/1", status.get("13900000002"));
		assertEquals("zhangsan/0", status.get("13800000001"));
		assertEquals("/0", status.get("13700000003"));
	}

	@Test
	public void refusedOrUnreadableAnswersAreFailures() {
		final List<String> heard = new ArrayList<String>();
		// The recorder appends each callback event to heard as text. It is registered only around
		// the registration call and removed in finally, so events from later calls are not
		// recorded.
		ISocialCallback callback = MobileClientServiceTest.socialRecorder(heard);
		MobileClientService.getInstance().registerSocialCallback(callback);
		try {
			// no code was sent to this number, so the cloud refuses the registration
			assertNotEquals(0, MobileUserMgr.getInstance().registerMobileUser("13700000003", "wangwu", "secret3",
					"", "", "123456", ""));
			assertEquals(Arrays.asList("registerFinished [false]"), heard);
		} finally {
			MobileClientService.getInstance().unregisterSocialCallback(callback);
		}

		// From here on, login and the existing-user registration both get a 502 reply, and each
		// must then return a nonzero code.
		cloud.route("/api/mblogin", r -> CloudStandIn.Reply.status(502, "Bad Gateway"));
		cloud.route("/api/mbpnum", r -> CloudStandIn.Reply.status(502, "Bad Gateway"));
		assertNotEquals(0, MobileUserMgr.getInstance().login("lisi", "secret2"));
		assertNotEquals(0, MobileUserMgr.getInstance().registerWithExistedUser("lisi", "secret2", "13900000002"));
	}

	@Test
	public void cloudOutOfReachLeavesNoStatusAndNoResetAnswer() {
		// Stopping the cloud first makes every request below fail to connect.
		cloud.stop();
		assertTrue(MobileUserMgr.getInstance().getUserStatus(Arrays.asList("13900000002")).isEmpty());
		final List<String> answers = new ArrayList<String>();
		new WelveliaDevice().reSetPassword("lisi", "secret9", "123456", new IMessageCallback() {
			public void messageReturned(String message) {
				answers.add(message);
			}

			public void onFinish() {
			}

			public void onTimeOut() {
			}
		});
		// Checked as soon as reSetPassword returns, so only a message delivered during that call
		// would show here.
		assertTrue(answers.isEmpty());
	}
}
