/*
 * Exercises location sharing on pane 8 of MainTabActivityNew with two accounts on CloudStandIn.
 * The app is logged in as ME; the test speaks for FRIEND by sending JSON commands through
 * CloudRelay and reads the app's replies with nextTo. Command 13001 requests a position, 13005
 * accepts, 13003 carries a position and 13004 stops sharing. Setup fixes this phone's GPS location
 * in Robolectric's LocationManager and resets static state that outlives a test. One test also
 * starts a TerminalStandIn, so a friend's position received over the relay is forwarded as
 * numbered frames to that terminal.
 */
package com.yx.ren.fragment.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.bean.LastLocationRecord;
import com.yx.ren.bean.Record;
import com.yx.ren.bean.UserBean;
import com.yx.ren.bean.UserBeanSP;
import com.yx.ren.utils.DistanceUtil;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.CloudAccount;
import standin.CloudRelay;
import standin.CloudStandIn;
import standin.TerminalLocation;
import standin.TerminalStandIn;
import standin.TerminalStandIn.Frame;

/**
 * Location sharing between this phone (alice) and a friend (bob) whom the test plays through the
 * cloud stand-in's relay; this phone's fix comes from Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

	private static final String ME = "13900000001", FRIEND = "13900000002";
	private static final double MY_LAT = 39.9087, MY_LON = 116.3975, FRIEND_LAT = 39.9163, FRIEND_LON = 116.3972;
	/**
	 * This is the fix TerminalLocation serves in the terminal test, expected back as the car's own
	 * latitude.
	 */
	private static final double CAR_LAT = 39.9042, CAR_LON = 116.4074;

	private Application app;
	private CloudStandIn cloud;
	private CloudRelay relay;
	private TerminalStandIn terminal;
	private ActivityController<MainTabActivityNew> controller;
	private MainTabActivityNew main;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("alice", "secret", ME);
		cloud.area(CloudAccount.class).addUser("bob", "secret", FRIEND);
		relay = cloud.area(CloudRelay.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(MY_LAT);
		fix.setLongitude(MY_LON);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "alice", "secret", ME));
		// listFriends is static, so friends left by an earlier test would otherwise appear in the
		// pane.
		MainTabActivityNew.listFriends.clear();
		// The static flag is reset because the terminal test waits for it to turn true.
		WelveliaMobileApplication.isTerminalConnected = false;
	}

	/** The main screen, logged in as alice and linked to the IM relay. */
	private void openMainScreen() throws InterruptedException {
		controller = Robolectric.buildActivity(MainTabActivityNew.class).setup();
		main = controller.get();
		// The IM connection is made asynchronously, and the relay only carries messages once it
		// reports CONNECTED.
		waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatus.CONNECTED);
	}

	@After
	public void stop() {
		// One test destroys the activity itself, so teardown only does so while it is still alive.
		if (!main.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		RongIMClient.getInstance().logout();
		MobileClientService.getInstance().disConnTerminal();
		if (terminal != null) {
			terminal.stop();
		}
		// Clearing the static fix keeps later tests from seeing a terminal position.
		TerminalLocation.setFix(null);
		cloud.stop();
	}

	@Test
	public void askedFromTheHistoryTheFriendSharesAndIsShownNearUntilIStop() throws Exception {
		put(app, "savelocation", "record",
				new Gson().toJson(record(FRIEND)));
		UserBean alert = new UserBean();
		alert.setUserId(FRIEND);
		// An alert at distance 1 for FRIEND is stored under DISTANCE/USER_SAVE_DISTANCE. The toast
		// checked later shows it fires once the friend's position comes in.
		alert.setDistance(1);
		UserBeanSP alerts = new UserBeanSP();
		alerts.setUsersList(new ArrayList<UserBean>(Collections.singletonList(alert)));
		put(app, "DISTANCE", "USER_SAVE_DISTANCE", new Gson().toJson(alerts));

		openMainScreen();
		LastReceiverActivity history = Robolectric.buildActivity(LastReceiverActivity.class).setup().get();
		ListView records = history.findViewById(R.id.lv);
		// Tapping the history row opens a confirm dialog, and confirming finishes the history
		// screen.
		records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
		click("确认");
		assertTrue(history.isFinishing());

		// The request goes out as a 13001 message to FRIEND that names ME.
		assertTrue(nextTo(FRIEND, "13001").contains(ME));
		waitFor(() -> "正在请求对方位置".equals(row(R.id.auto_list_loc)));

		// After FRIEND's 13005 acceptance, the row changes to sharing and the app sends its own
		// 13003 position with MY_LAT.
		relay.send(FRIEND, ME, "{\"command\":13005,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\"}");
		waitFor(() -> "正在分享位置".equals(row(R.id.auto_list_loc)));
		assertTrue(nextTo(FRIEND, "13003").contains("\"latitude\":" + MY_LAT));
		// The acceptance comes a second time.
		relay.send(FRIEND, ME, "{\"command\":13005,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\"}");
		// A repeated acceptance still triggers another 13003 position message.
		nextTo(FRIEND, "13003");

		relay.send(FRIEND, ME, position(FRIEND_LAT, FRIEND_LON));
		// The expected label uses the app's own DistanceUtil, rounds half-up to two decimals and
		// appends 米. For example, 845.126 would show as 845.13米.
		double metres = DistanceUtil.getInstance(app).getDistance(MY_LON, MY_LAT, FRIEND_LON, FRIEND_LAT);
		String shown = new BigDecimal(metres).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "米";
		waitFor(() -> shown.equals(row(R.id.auto_list_loc2)));
		// The threads that hand the tab switch and the distance to the main thread end.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LocationFragment.UpdateDistanceThread
				|| t instanceof LocationFragment.SkipLocationFragmentThread));
		// The distance alert toast names FRIEND once the friend is within the stored range.
		waitFor(() -> (FRIEND + "已经进入设定距离提醒范围内，请注意！").equals(ShadowToast.getTextOfLatestToast()));

		// With a package of this name installed, the view-position action starts that app
		// directly, with the friend's coordinates in the data URI.
		PackageInfo mapApp = new PackageInfo();
		mapApp.packageName = "com.autonavi.minimap";
		mapApp.applicationInfo = new ApplicationInfo();
		mapApp.applicationInfo.packageName = mapApp.packageName;
		shadowOf(app.getPackageManager()).installPackage(mapApp);
		tapRow();
		click("查看对方位置");
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", map.getPackage());
		assertTrue(map.getDataString(), map.getDataString().contains("&lat=" + FRIEND_LAT + "&lon=" + FRIEND_LON + "&"));

		tapRow();
		click("关闭位置分享");
		click("确定");
		// Closing sends 13004 naming ME and empties both the list and the fragment's userList.
		assertTrue(nextTo(FRIEND, "13004").contains(ME));
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(((LocationFragment) main.mFragments.get(8)).userList.isEmpty());
	}

	@Test
	public void theFriendAsksAndIAcceptToShareMyPosition() throws Exception {
		openMainScreen();
		((RadioButton) main.findViewById(R.id.tab_rb_d)).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// FRIEND's 13001 request sets the row status and posts notification id 1, whose title uses
		// the username bob.
		relay.send(FRIEND, ME, "{\"command\":13001,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\"}");
		waitFor(() -> "对方正在请求位置".equals(row(R.id.auto_list_loc)));
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("bob正在请求您的位置", notice.extras.getString(Notification.EXTRA_TITLE));

		tapRow();
		click("同意位置分享");
		assertEquals("正在分享位置", row(R.id.auto_list_loc));
		String accepted = nextTo(FRIEND, "13005");
		assertTrue(accepted, accepted.contains(ME));
		// The shared position carries MY_LON under the key longtitude.
		assertTrue(nextTo(FRIEND, "13003").contains("\"longtitude\":" + MY_LON));

		// Once the main screen is gone, its location pane hears no more social events.
		LocationFragment pane = (LocationFragment) main.mFragments.get(8);
		controller.pause().stop().destroy();
		// Destroying the activity removes the pane's mCallback from MobilePositionMgr, so a dead
		// fragment gets no more social events.
		assertFalse(MobilePositionMgr.getInstance().getSocialCallbacks().contains(pane.mCallback));
	}

	@Test
	public void aFriendsPositionGoesToTheCarBesideTheCarsOwn() throws Exception {
		// The terminal's host comes from the welvelia.terminal.host system property.
		terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
		TerminalLocation.setFix(new double[] { CAR_LAT, CAR_LON });
		openMainScreen();
		// Positions are only forwarded once the app has connected to the terminal.
		waitFor(() -> WelveliaMobileApplication.isTerminalConnected);
		((RadioButton) main.findViewById(R.id.tab_rb_d)).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		relay.send(FRIEND, ME, position(FRIEND_LAT, FRIEND_LON));
		// await takes a frame type and a timeout in ms. The assertNotNull checks treat a null as
		// no frame of that type in time. Frames 5255, 5256 and 5201 are expected in that order.
		Frame notice = terminal.await(5255, 10000);
		assertNotNull(notice);
		assertEquals("M2M_SHARE_MY_POSITION", notice.body);
		Frame toCar = terminal.await(5256, 10000);
		assertNotNull(toCar);
		// Frame 5256 combines the friend's coordinates as target with the terminal's own fix from
		// TerminalLocation.
		assertTrue(toCar.body, toCar.body.contains("\"targetId\":\"" + FRIEND + "\"") && toCar.body.contains("\"targetLatitude\":" + FRIEND_LAT)
				&& toCar.body.contains("\"myLatitude\":" + CAR_LAT));
		assertNotNull(terminal.await(5201, 10000));
	}

	private static String position(double latitude, double longitude) {
		// The location field is itself a JSON string inside the outer message, which is why its
		// quotes are escaped. The time is fixed at 1.
		return "{\"command\":13003,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\",\"location\":"
				+ "\"{\\\"latitude\\\":" + latitude + ",\\\"altitude\\\":0,\\\"longtitude\\\":" + longitude
				+ ",\\\"speed\\\":0,\\\"time\\\":1}\"}";
	}

	private static LastLocationRecord record(String number) {
		LastLocationRecord record = new LastLocationRecord();
		record.data = new ArrayList<Record>(Collections.singletonList(new Record(number, "2026-12-15  09:30:00")));
		return record;
	}

	private ListView list() {
		LocationFragment pane = (LocationFragment) main.mFragments.get(8);
		// The shared-friends list lives in the view of the fragment at index 8.
		return pane.getView().findViewById(R.id.auto_group_list_car);
	}

	/** What the first row shows in the given text view, or null when there is no row. */
	private String row(int textId) {
		ListView list = list();
		// Returning null when there are no rows lets waitFor conditions built on equals keep
		// polling instead of throwing.
		if (list.getAdapter().getCount() == 0) {
			return null;
		}
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(textId)).getText().toString();
	}

	private void tapRow() {
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** Clicks the view showing that text in the dialog on top. */
	private static void click(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's whole decor view is searched, so entries are found by their text whatever
		// the layout ids are.
		View view = find(dialog.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
		// Idling runs what the click posted before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first TextView, in child order, whose text matches
	 * exactly.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The next message the relay holds for user that contains the text (others are skipped). */
	private String nextTo(String user, String text) throws InterruptedException {
		// Each pass idles the looper so the app can send, then takes one message for the user with
		// a short wait. Messages without the text are used up and dropped; after 30 s the test
		// fails.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String message = relay.next(user, 25);
			if (message != null && message.contains(text)) {
				return message;
			}
		}
		throw new AssertionError("no message with " + text + " for " + user);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1200 passes of 25 ms allow about 30 s, since IM connection and relay traffic are slower
		// than local loads.
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void put(Context context, String file, String key, String value) {
		// commit() writes synchronously, so the values are present before the activity reads them.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
