/*
 * Checks that the settings screen shows the logged-in user and that its quit button logs out
 * locally and at the cloud. setUp seeds a CloudStandIn with one account and initialises
 * MobileClientService. The test logs in through MobileUserMgr and sets the login flag before
 * building SetActivity, so the screen sees a logged-in user when it is created. After quit, the
 * local state is checked at once, while the cloud's status for the number is polled because it
 * changes asynchronously.
 */
package com.yx.ren.fragment.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.social.MobileUserMgr;
import com.yx.ren.utils.CommonSettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.CloudAccount;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
		MobileClientService.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		cloud.stop();
		MobileClientService.getInstance().disConnTerminal();
	}

	/**
	 * Returns the status of the first entry with a matching number, or null when none matches, so
	 * the polling lambda stays false instead of throwing.
	 */
	private String status(List<PhoneInfo> infos, String phoneNumber) {
		for (PhoneInfo info : infos) {
			if (info.getNumber().equals(phoneNumber)) {
				return info.getStatus();
			}
		}
		return null;
	}

	@Test
	public void showsTheUserAndLogsOut() {
		assertEquals(0, MobileUserMgr.getInstance().login("zhangsan", "secret1"));
		CommonSettingProvider.MainSet.setLoginStatus(RuntimeEnvironment.getApplication(), true);
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.set_user_phone)).getText().toString());

		// The quit click is handled synchronously: the button's visibility, the name, the login
		// flag and the cleared password are all asserted with no wait.
		activity.findViewById(R.id.quit).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.quit).getVisibility());
		assertEquals("未登录", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
		assertFalse(CommonSettingProvider.MainSet.getLoginStatus(activity));
		assertEquals("", SharedPreUnit.getInstance(activity).getUserInfo().getPwd());
		// Polls the cloud until it reports "0" for the number; a null from status just keeps
		// waiting.
		Wait.until(() -> "0".equals(status(MobileUserMgr.getInstance().getUserStatus(Arrays.asList("13800000001")), "13800000001")));
	}
}
