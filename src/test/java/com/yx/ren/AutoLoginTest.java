package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.service.MobileClientService;
import com.yx.ren.fragment.set.LoginActivity;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.CloudAccount;
import standin.CloudStandIn;

/** The log-in MainTabActivityNew makes at start (autoLogin) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
	}

	@After
	public void tearDown() {
		cloud.stop();
		MobileClientService.getInstance().disConnTerminal();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void storedAccountLogsInAtStart() throws Exception {
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "zhangsan", "secret1", "13800000001"));
		Robolectric.buildActivity(MainTabActivityNew.class).setup();
		waitFor(() -> CommonSettingProvider.MainSet.getLoginStatus(app));
		// then the avatar look-up stores the user's uid
		waitFor(() -> !SharedPreferenceUtils.getUid(app).isEmpty());
	}

	@Test
	public void storedAccountWithAnOldPasswordIsNotLoggedIn() throws Exception {
		CommonSettingProvider.MainSet.setLoginStatus(app, true);
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "zhangsan", "oldpass", "13800000001"));
		Robolectric.buildActivity(MainTabActivityNew.class).setup();
		waitFor(() -> !CommonSettingProvider.MainSet.getLoginStatus(app));
	}

	@Test
	public void firstRunOpensTheLogInScreen() {
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "", "", ""));
		MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
		Intent login = shadowOf(main).getNextStartedActivity();
		while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
			login = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(2, login.getIntExtra("123", 1));
		assertFalse(SharedPreUnit.getInstance(app).getUserInfo().getNick().isEmpty());
	}
}
