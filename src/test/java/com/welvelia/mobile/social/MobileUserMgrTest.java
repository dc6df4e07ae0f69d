package com.welvelia.mobile.social;

import static org.junit.Assert.assertEquals;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.mobile.service.MobileClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertEquals(0, MobileUserMgr.getInstance().login("lisi", "secret2"));
		List<PhoneInfo> infos = MobileUserMgr.getInstance()
				.getUserStatus(Arrays.asList("13900000002", "13800000001", "13700000003"));
		Map<String, String> status = new HashMap<String, String>();
		for (PhoneInfo info : infos) {
			status.put(info.getNumber(), info.getName() + "/" + info.getStatus());
		}
		assertEquals("lisi/1", status.get("13900000002"));
		assertEquals("zhangsan/0", status.get("13800000001"));
		assertEquals("/0", status.get("13700000003"));
	}
}
