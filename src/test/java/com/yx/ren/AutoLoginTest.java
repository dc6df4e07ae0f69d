/*
 * Tests the automatic log-in that MainTabActivityNew makes when it starts, against a CloudStandIn
 * started fresh for each test and holding one account. Each test saves a UserInfo through
 * SharedPreUnit before building the activity, because setup reads the stored account. The tests
 * then poll while turning the main looper until the log-in status, the stored uid or the started
 * intents show the outcome. tearDown stops the cloud and disconnects MobileClientService's
 * terminal, so no connection carries over into the next test.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.welvelia.eaxinmobile.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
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
		// The name, password and phone set here are the ones that the tests' stored accounts
		// either match or, for the old-password case, do not match.
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
	}

	@After
	public void tearDown() {
		cloud.stop();
		// MobileClientService is reached through getInstance, so its connection outlives the test
		// unless it is closed here.
		MobileClientService.getInstance().disConnTerminal();
	}

	/**
	 * Polls up to 400 times with 25 ms sleeps, about 10 seconds, idling the main looper each round
	 * so that callbacks posted from network threads run. The final assert fails the test if the
	 * condition never held.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the launcher's graphics: images decoded from files
	public void storedAccountLogsInAtStartAndTheTitleBarShowsTheAvatar() throws Exception {
		// Matches the account added in setUp, so this log-in should succeed.
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "zhangsan", "secret1", "13800000001"));
		File avatar = new File(Environment.getExternalStorageDirectory(), "zhangsan.jpg");
		// Any avatar file left from an earlier run is removed, so the later length check proves
		// that this run saved it.
		avatar.delete();
		ActivityController<MainTabActivityNew> main = Robolectric.buildActivity(MainTabActivityNew.class).setup();
		// The log-in status flag is the first observable result of the start-up log-in.
		waitFor(() -> CommonSettingProvider.MainSet.getLoginStatus(app));
		// then the avatar look-up stores the user's uid and saves the avatar, shown on the next resume
		waitFor(() -> !SharedPreferenceUtils.getUid(app).isEmpty() && avatar.length() > 0);
		Thread.sleep(200);
		main.pause().resume();
		// the avatar is 64 pixels wide, default_header 96
		assertEquals(64, ((ImageView) main.get().findViewById(R.id.music_iv)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void storedAccountWithAnOldPasswordIsNotLoggedIn() throws Exception {
		// The flag is set to true first, so the wait below shows that the failed log-in cleared it
		// rather than that it was never set.
		CommonSettingProvider.MainSet.setLoginStatus(app, true);
		// "oldpass" differs from the "secret1" that the cloud holds.
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "zhangsan", "oldpass", "13800000001"));
		Robolectric.buildActivity(MainTabActivityNew.class).setup();
		waitFor(() -> !CommonSettingProvider.MainSet.getLoginStatus(app));
	}

	@Test
	public void firstRunOpensTheLogInScreen() {
		// An account with every field empty counts as no stored account.
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "", "", ""));
		MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
		Intent login = shadowOf(main).getNextStartedActivity();
		// Other activities may be started first during setup, so intents are drained until
		// LoginActivity's. If none is found, login ends up null and the assert below throws.
		while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
			login = shadowOf(main).getNextStartedActivity();
		}
		// The default of 1 differs from the expected 2, so a missing extra fails the test.
		assertEquals(2, login.getIntExtra("123", 1));
		// The stored account was saved with every field empty, so a non-empty nick shows that
		// start-up wrote one.
		assertFalse(SharedPreUnit.getInstance(app).getUserInfo().getNick().isEmpty());
	}
}
