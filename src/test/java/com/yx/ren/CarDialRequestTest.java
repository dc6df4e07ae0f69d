/*
 * Follows a car terminal's dial request through to a placed call. TerminalStandIn is started at
 * the host named by the welvelia.terminal.host property. MainTabActivityNew is set up, and the
 * service it starts is created by hand, because Robolectric only records the start. Once the
 * terminal has received a 5000 frame, it sends command 1105 carrying a number, and the test polls
 * for the resulting ACTION_CALL intent. stop() then destroys the service, the activity and the
 * terminal, in that order.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.TerminalStandIn;

/**
 * The car asks the phone to dial (1105): the app's phone callback places the call. The main screen
 * starts WelveliaAppService, whose callback then takes the place of the screen's.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDialRequestTest {

	private TerminalStandIn terminal;
	private ActivityController<MainTabActivityNew> controller;
	private ServiceController<WelveliaAppService> service;

	@After
	public void stop() {
		// All three fields are assigned only inside the test, so the steps here throw if the test
		// failed before reaching them.
		service.destroy();
		controller.pause().stop().destroy();
		terminal.stop();
	}

	@Test
	public void aNumberTheCarDialsIsCalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13700000000"));
		terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
		controller = Robolectric.buildActivity(MainTabActivityNew.class).setup();
		// The first service start recorded on the application must be WelveliaAppService's.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WelveliaAppService.class.getName(), started.getComponent().getClassName());
		// Only create() is run, with no startCommand; this is where the service's callback
		// replaces the screen's.
		service = Robolectric.buildService(WelveliaAppService.class, started).create();
		// Waits up to 20000 ms for the phone's 5000 frame and gets null if none comes, so the dial
		// request is sent only over a live link.
		assertNotNull(terminal.await(5000, 20000));

		terminal.sendToPhone(1105, "{\"phoneNumber\":\"10086\"}");
		Intent call = null;
		// The sleep comes before each idle so that the frame handled on the terminal's thread can
		// post its work before the main looper runs. 400 rounds of 25 ms give about 10 seconds.
		for (int i = 0; i < 400 && call == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			// Read from the application's queue, so a call started from either the service or the
			// activity is found.
			call = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}
}
