/*
 * Shows the car's app and service versions, read from TerminalStandIn, beside the newest versions
 * from CloudStandIn, and downloads and sends updates. setUp saves a user, starts both servers, and
 * blocks until MobileClientService reports the terminal connected before building
 * UpdateTabMainActivity. Tests pick a tab with showTab and read its rows through rows, which waits
 * until every row has a car version. The download tests seed the cloud with the map app's file,
 * then follow the row's button from download to upgrade to upload. tearDown destroys the screen,
 * resets the static connection flag and stops both servers.
 */
package com.yx.ren.fragment.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaApplicationMgr;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.service.MobileClientService;
import com.yx.ren.MainTabActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;
import standin.CloudUpdate;
import standin.TerminalStandIn;

/** The update screen: the car's versions from the terminal stand-in beside the newest from the cloud's. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTabMainActivityTest {
	private CloudStandIn cloud;
	private TerminalStandIn terminal;
	private ActivityController<UpdateTabMainActivity> screen;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
		cloud = CloudStandIn.start();
		terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
		// The callback may fire on any thread, so a blocking queue hands the event over;
		// registering before init means the connection event cannot be missed.
		BlockingQueue<String> link = new LinkedBlockingQueue<String>();
		MobileClientService.getInstance().registerLinkCallback(new ILinkCallback() {
			public void terminalConnected() {
				link.add("connected");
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
		MobileClientService.getInstance().init(app);
		// A poll timeout returns null and fails the equals, so a terminal that never connects
		// fails setUp after 20 s.
		assertEquals("connected", link.poll(20, TimeUnit.SECONDS));
		screen = Robolectric.buildActivity(UpdateTabMainActivity.class).setup();
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		// The flag is static and one test sets it, so it is cleared here for the next test.
		MainTabActivityNew.IsConnectedTerminal = false;
		MobileClientService.getInstance().disConnTerminal();
		if (terminal != null) {
			terminal.stop();
		}
		if (cloud != null) {
			cloud.stop();
		}
	}

	/**
	 * Up to 800 rounds of 25 ms, about 20 s; the final assert tests the condition once more, so a
	 * timeout fails with a plain assertion.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Taps the left-hand button at index (0 phone, 1 car apps, 2 car services). */
	private ListView showTab(int index, int listId) throws InterruptedException {
		// The buttons are children of this container in index order; idling runs the click's
		// posted work before the list is looked up.
		ViewGroup buttons = (ViewGroup) screen.get().findViewById(R.id.ll_show_people_list);
		buttons.getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.get().findViewById(listId);
		assertNotNull(list);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until every row shows a version from the car and returns the rows as "name car newest". */
	private static String[] rows(ListView list) throws InterruptedException {
		ListAdapter adapter = list.getAdapter();
		// An empty adapter counts as not ready, and so does any row whose car version is still
		// empty because the car has not answered yet.
		waitFor(() -> {
			if (adapter.getCount() == 0) {
				return false;
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				if (text(adapter.getView(i, null, list), R.id.tv_current_version).isEmpty()) {
					return false;
				}
			}
			return true;
		});
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = adapter.getView(i, null, list);
			rows[i] = text(row, R.id.tv_application_name) + " " + text(row, R.id.tv_current_version) + " "
					+ text(row, R.id.tv_newest_version);
		}
		// Sorting makes the comparison independent of adapter order; for example, the map row
		// sorts second of the five car apps.
		Arrays.sort(rows);
		return rows;
	}

	@Test
	public void eachAppAndServiceShowsTheCarsVersionBesideTheNewest() throws Exception {
		assertArrayEquals(new String[] { "绑定设备 1.0.0 1.0.1", "鹰信地图 1.0.3 1.0.4", "鹰信娱乐 1.1.0 1.1.0",
				"鹰信电话 1.2.0 1.2.0", "鹰信设置 1.0.1 1.0.2" }, rows(showTab(1, R.id.lv_car_app)));
		String[] services = rows(showTab(2, R.id.lv_car_service));
		// All nine services must have arrived, though only two are checked by content.
		assertEquals(9, services.length);
		assertTrue(Arrays.asList(services).contains("核心服务 2.0.0 2.0.1"));
		assertTrue(Arrays.asList(services).contains("位置服务 1.1.1 1.1.2"));
	}

	@Test
	public void aRowReusedForAnotherAppDuringADownloadShowsThatApp() throws Exception {
		// 20000 bytes under the map package name give the download a known size to wait for.
		cloud.area(CloudUpdate.class).putFile("com.welvelia.map.apk", new byte[20000]);
		ListView list = showTab(1, R.id.lv_car_app);
		rows(list);
		ListAdapter adapter = list.getAdapter();
		int map = 0;
		while (!"鹰信地图".equals(text(adapter.getView(map, null, list), R.id.tv_application_name))) {
			map++;
		}
		View row = adapter.getView(map, null, list);
		((Button) row.findViewById(R.id.btn_update)).performClick();
		// The list scrolls while the download runs and binds the same row to another app.
		adapter.getView(map == 0 ? 1 : 0, row, list);
		String other = text(row, R.id.tv_application_name);

		File file = new File(Environment.getExternalStorageDirectory(), "YxUpdate/鹰信地图/鹰信地图.apk");
		waitFor(() -> file.length() == 20000);
		// After the file is complete, about one more second of idling lets late progress and
		// completion posts run; they must not overwrite the reused row's name or button text.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(other, text(row, R.id.tv_application_name));
		assertEquals("下载", text(row, R.id.btn_update));
	}

	@Test
	public void aDownloadedAppIsSentToTheCarWhichReportsItsProgress() throws Exception {
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		cloud.area(CloudUpdate.class).putFile("com.welvelia.map.apk", apk);
		BlockingQueue<String> status = new LinkedBlockingQueue<String>();
		// Status reports from WelveliaApplicationMgr are queued for the assertion at the end.
		WelveliaApplicationMgr.getInstance().init(status::add);
		ListView list = showTab(1, R.id.lv_car_app);
		rows(list);
		View row = null;
		for (int i = 0; row == null; i++) {
			View candidate = list.getAdapter().getView(i, null, list);
			row = "鹰信地图".equals(text(candidate, R.id.tv_application_name)) ? candidate : null;
		}
		Button button = (Button) row.findViewById(R.id.btn_update);
		assertEquals("下载", button.getText().toString());

		button.performClick();
		// The button moves to the upgrade label once the download has finished.
		waitFor(() -> "升级".equals(button.getText().toString()));
		File file = new File(Environment.getExternalStorageDirectory(), "YxUpdate/鹰信地图/鹰信地图.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// With the connection flag set, the second click sends the downloaded file to the car
		// instead of downloading again.
		MainTabActivityNew.IsConnectedTerminal = true;
		button.performClick();
		// Frame 5400 must name the app, and its stream must be as long as the 20000-byte apk.
		TerminalStandIn.Frame upload = terminal.await(5400, 20000);
		assertNotNull(upload);
		assertTrue(upload.body, upload.body.contains("\"appName\":\"鹰信地图\""));
		assertEquals(apk.length, upload.stream.length);
		// Each 1402 is handled on its own thread, so "received" and "complete" may come in either order.
		String report = status.poll(20, TimeUnit.SECONDS);
		assertNotNull(report);
		// The first report, whichever one arrives first, must carry the full count of 20000.
		assertTrue(report, report.contains("\"progress\":20000"));
	}
}
