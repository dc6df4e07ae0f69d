/*
 * Tests the update check MainTabActivityNew makes when it starts, answered by the CloudUpdate area
 * of a fresh CloudStandIn. startAndCheck builds the activity, waits until the cloud has counted
 * exactly one check, and then turns the looper about 500 ms longer so the answer's dialog can
 * appear. The dialog is picked out by its message text. One test follows the accept button to the
 * download activity; the other sets the cloud's phoneVersionCode to 1 and expects no dialog.
 * tearDown destroys the activity only if one was built, then disconnects the terminal and stops
 * the cloud.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.service.MobileClientService;
import com.yx.checkupdate.dialog.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.CloudStandIn;
import standin.CloudUpdate;

/** The update check the main screen makes at start (checkuodate) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateCheckTest {
	private CloudStandIn cloud;
	private ActivityController<MainTabActivityNew> controller;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// An account is stored so that start-up goes past the log-in screen.
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
		cloud = CloudStandIn.start();
	}

	@After
	public void tearDown() {
		// controller stays null if a test fails before startAndCheck builds the activity.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// MobileClientService is a shared instance, so its connection is closed here so that it
		// does not reach the next test.
		MobileClientService.getInstance().disConnTerminal();
		cloud.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Starts the main screen, waits for its update check to be answered, then returns the update dialog if shown. */
	private Dialog startAndCheck() throws InterruptedException {
		controller = Robolectric.buildActivity(MainTabActivityNew.class).setup();
		// Polls for up to about 10 seconds and asserts that exactly one check was counted.
		waitFor(() -> cloud.area(CloudUpdate.class).updateChecks.get() == 1);
		// 20 rounds of idle and 25 ms sleep, about 500 ms, for the answer to be handled and the
		// dialog shown.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The shown-dialogs list can include dialogs that have since been closed, hence the
		// isShowing check; msg is null for dialogs without txt_msg.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
			if (dialog.isShowing() && msg != null && "检测到新版本是否更新？".equals(msg.getText().toString())) {
				return dialog;
			}
		}
		// null means no matching dialog is showing, which the newest-version test expects.
		return null;
	}

	@Test
	public void aNewerVersionOffersTheDownloadScreen() throws Exception {
		Dialog dialog = startAndCheck();
		dialog.findViewById(R.id.btn_pos).performClick();
		Intent next;
		// Skips other activities started at launch. If none is the update MainActivity, next
		// becomes null and getComponent throws.
		do {
			next = shadowOf(controller.get()).getNextStartedActivity();
		} while (!MainActivity.class.getName().equals(next.getComponent().getClassName()));
		// The download URL is CloudUpdate.BASE with the apk path appended.
		assertEquals(CloudUpdate.BASE + "apk/YXREN.apk", next.getStringExtra("url"));
	}

	@Test
	public void theNewestVersionOffersNothing() throws Exception {
		// Set before startAndCheck, because the check runs as soon as the activity is set up.
		cloud.area(CloudUpdate.class).phoneVersionCode = 1;
		assertNull(startAndCheck());
	}
}
