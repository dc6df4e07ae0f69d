/*
 * Exercises the car pages (home tiles, vehicle details, data plan, map shortcut and static pages)
 * under Robolectric against a CloudStandIn server started once for the class. Vehicles are
 * registered through WelveliaDevice and data plans are set on the server's CloudVehicle area.
 * Pages are then opened either as activities or as fragments placed in a bare FragmentActivity by
 * host(). The pages load on worker threads, so tests poll with waitFor, which also turns the main
 * looper so that posted results reach the views. Tests that stop or reroute the server call
 * restartCloud, so later tests get a plain one.
 */
package com.yx.ren.fragment.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.T;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.CloudStandIn;
import standin.CloudVehicle;

@RunWith(RobolectricTestRunner.class)
// Without Conscrypt: the JDK's TLS, which the cloud stand-in's HTTPS server needs, fails under it.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CarPagesTest {
	/**
	 * Static, and replaced by restartCloud and by the retry test. Code must read the field when it
	 * needs the server rather than keep an older reference across a restart.
	 */
	private static CloudStandIn cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = CloudStandIn.start();
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Before
	public void freshSingletons() throws Exception {
		// Clears the static instance field of each class through reflection, so state a singleton
		// gathered in one test does not reach the next. If either class had no such field,
		// getDeclaredField would throw and every test would fail at setup.
		for (Class<?> type : new Class<?>[] { SharedPreUnit.class, T.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	static void login(String nick) {
		// Saves the nick as the logged-in user. Tests pass the same nick to WelveliaDevice and to
		// orders(), so each test's vehicles and orders stay under its own user.
		SharedPreUnit.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new UserInfo("", nick, "pw", "13800000000"));
	}

	/** Turns the main looper until the condition holds (the pages load on worker threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 turns with a 20 ms sleep bound the wait at about 10 seconds, plus the time spent
		// idling and checking.
		for (int i = 0; i < 500; i++) {
			// Idling first runs whatever the worker threads posted to the main thread. Without it,
			// their results would never reach the views being checked.
			shadowOf(Looper.getMainLooper()).idle();
			// Boolean.TRUE.equals counts a null answer as not yet.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// The sleep gives the worker threads and the server time to answer before the next
			// check.
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	static <F extends Fragment> ActivityController<FragmentActivity> host(F fragment) {
		// setup takes the bare FragmentActivity through create, start and resume before the
		// fragment is added to its content view.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's view exists when host returns instead of after a
		// later looper turn.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		return controller;
	}

	static String text(View root, int id) {
		// Fails with ClassCastException if the id is not a TextView, and with NullPointerException
		// if the root has no view with that id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void homeAsksToBindThenOpensPagesForTheChosenPlate() throws Exception {
		login("home");
		final CarNewFragment home = new CarNewFragment();
		ActivityController<FragmentActivity> controller = host(home);
		// With no vehicle bound to the user, the home page raises a dialog. Its txt_msg view holds
		// the message that asks the user to bind one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("您当前未绑定车辆，请前往设置绑定车辆", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

		WelveliaDevice device = new WelveliaDevice();
		// Two plates for the same user. After the reload the first becomes home.number, the
		// selected plate.
		device.updateVehicleInfo("home", "粤B10001", "比亚迪", "唐", "2015", null);
		device.updateVehicleInfo("home", "粤B10002", "吉利", "帝豪", "2016", null);
		// Pausing and resuming makes the page fetch the plates again, and this time it finds the
		// two just registered.
		controller.pause().resume();
		// Tile 4 only says the plates are loading until they are in.
		waitFor(() -> {
			home.tab4.performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null;
		});
		assertEquals("粤B10001", home.number);
		ListView plates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		assertEquals(2, plates.getAdapter().getCount());
		// isChecked is an int. Here 1 marks the selected plate, which starts as the first one.
		assertEquals(1, ((CateWindowItemBean) plates.getAdapter().getItem(0)).isChecked);
		// Selects position 1, so the tile 2 click below opens the details for 粤B10002 rather than
		// 粤B10001.
		plates.performItemClick(null, 1, 1);
		assertEquals(1, ((CateWindowItemBean) plates.getAdapter().getItem(1)).isChecked);

		home.tab2.performClick();
		Intent details = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(CarTwoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("粤B10002", details.getStringExtra("number"));
	}

	@Test
	public void vehicleDetailsSavedOnThePageComeBackOnTheNextLoad() throws Exception {
		login("details");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarTwoActivity.class).putExtra("number", "粤B20002");
		final CarTwoActivity page = Robolectric.buildActivity(CarTwoActivity.class, intent).setup().get();
		// 未设置 in tv_car_produce shows the page has loaded this plate's details and found none set.
		waitFor(() -> "未设置".equals(text(page.getWindow().getDecorView(), R.id.tv_car_produce)));

		page.findViewById(R.id.rl_car_license).performClick();
		// The rl_car_license row edits the make and flow_detail edits the year, as the later
		// checks read them back.
		type(ShadowDialog.getLatestDialog(), "比亚迪");
		page.findViewById(R.id.flow_detail).performClick();
		type(ShadowDialog.getLatestDialog(), "2015");
		page.findViewById(R.id.btn_save).performClick();
		// The save button turns INVISIBLE once the save is done, so its visibility marks the end
		// of the save.
		waitFor(() -> page.findViewById(R.id.btn_save).getVisibility() == View.INVISIBLE);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// A new CarInfoFragment loads the plate from the server. Finding the values there shows
		// they were stored and not only shown on the page.
		final CarInfoFragment pane = new CarInfoFragment();
		host(pane);
		waitFor(() -> "比亚迪".equals(text(pane.getView(), R.id.tv_car_produce)));
		assertEquals("粤B20002", ((Spinner) pane.getView().findViewById(R.id.spinner_car)).getSelectedItem());
		// The type was never edited, so it stays unset.
		assertEquals("未设置", text(pane.getView(), R.id.tv_car_type));
		assertEquals("2015", text(pane.getView(), R.id.tv_car_year));
	}

	/**
	 * Sets the et field of the edit dialog a row opened, then clicks its tv_b view, which hands
	 * the value to the page.
	 */
	private static void type(Dialog dialog, String value) {
		((EditText) dialog.findViewById(R.id.et)).setText(value);
		dialog.findViewById(R.id.tv_b).performClick();
	}

	@Test
	public void dataPlanWarnsUnderTenThousandAndLeadsToTheBuyPage() throws Exception {
		login("flow");
		new WelveliaDevice().updateVehicleInfo("flow", "粤B30003", "null", "null", "null", null);
		CloudVehicle vehicles = cloud.area(CloudVehicle.class);
		// 9000 is shown as 9.00M, so the amount is divided by 1000. That is under the 10M the
		// warning names, so the warning shows.
		vehicles.setDataPlan("粤B30003", 9000, "月包");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarThreeActivity.class).putExtra("number", "粤B30003");
		final CarThreeActivity page = Robolectric.buildActivity(CarThreeActivity.class, intent).setup().get();
		waitFor(() -> "月包，剩余流量9.00M".equals(text(page.getWindow().getDecorView(), R.id.flow_left_text)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.flow_warning_text).getVisibility());
		assertEquals("剩余流量已不足10M，为了不影响您的正常使用请及时充值。", text(page.getWindow().getDecorView(), R.id.flow_warning_text));

		// rb2 selects the plan. Clicking the last child of the radio group's parent starts
		// BuyChoiceActivity with 20 as the amount and the page's plate.
		page.findViewById(R.id.rb2).performClick();
		ViewGroup root = (ViewGroup) page.findViewById(R.id.radiogroup).getParent();
		root.getChildAt(root.getChildCount() - 1).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(BuyChoiceActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("20", buy.getStringExtra("payment_amount"));
		assertEquals("粤B30003", buy.getStringExtra("vehicle_number"));

		// Exactly 10000 (10.00M) is not under the limit. The fragment must hide the warning with
		// GONE, not INVISIBLE.
		vehicles.setDataPlan("粤B30003", 10000, "年包");
		final CarFlowFragment pane = new CarFlowFragment();
		host(pane);
		waitFor(() -> "年包，剩余流量10.00M".equals(text(pane.getView(), R.id.flow_left_text)));
		assertEquals(View.GONE, pane.getView().findViewById(R.id.flow_warning_text).getVisibility());
	}

	@Test
	public void mapShortcutOpensAmapWhenInstalledElseAGeoIntent() {
		Activity page = Robolectric.buildActivity(CarOneActivity.class).setup().get();
		page.findViewById(R.id.rl_car_license).performClick();
		// Without the package installed, the shortcut falls back to an intent with a geo URI.
		assertEquals("geo", shadowOf(page).getNextStartedActivity().getData().getScheme());

		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		amap.applicationInfo = new ApplicationInfo();
		amap.applicationInfo.packageName = amap.packageName;
		// The same page is reused, so the second click sees a package that the first did not.
		shadowOf(page.getPackageManager()).installPackage(amap);
		page.findViewById(R.id.rl_car_license).performClick();
		Intent map = shadowOf(page).getNextStartedActivity();
		// Once the package is present, the intent uses its own androidamap URI and is bound to
		// that package.
		assertEquals("androidamap://myLocation?sourceApplication=softname", map.getDataString());
		assertEquals("com.autonavi.minimap", map.getPackage());
	}

	@Test
	public void staticPagesCloseOnBack() {
		// Neither page needs any data. Its iv_register_back view alone must finish it.
		for (Class<? extends Activity> type : new Class[] { CarFourActivity.class, CarFiveActivity.class }) {
			Activity page = Robolectric.buildActivity(type).setup().get();
			page.findViewById(R.id.iv_register_back).performClick();
			assertTrue(page.isFinishing());
		}
	}

	static int plates(View spinner) {
		// A spinner with no adapter yet counts as zero plates, so waitFor can poll before the
		// plate list has loaded.
		return ((Spinner) spinner).getAdapter() == null ? 0 : ((Spinner) spinner).getAdapter().getCount();
	}

	static Intent page(Class<?> type, String plate) {
		// The car activities read the plate to show from the number extra.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("number", plate);
	}

	/** A fresh cloud in place of one a test stopped or gave other answers (its users and plates are gone). */
	static void restartCloud() throws Exception {
		cloud.stop();
		// Assigns the static field, so later tests and stopCloud in @AfterClass use the new
		// server.
		cloud = CloudStandIn.start();
	}

	@Test
	public void carListReloadedAfterTheUpdateFlagShowsTheNewPlates() throws Exception {
		login("reload");
		WelveliaDevice device = new WelveliaDevice();
		device.updateVehicleInfo("reload", "粤B70001", "null", "null", "null", null);
		CarFlowFragment pane = new CarFlowFragment();
		ActivityController<FragmentActivity> flow = host(pane);
		ActivityController<CarThreeActivity> three = Robolectric.buildActivity(CarThreeActivity.class, page(CarThreeActivity.class, "粤B70001")).setup();
		// The spinners are captured once. Their counts can only change if the pages refill these
		// same views instead of creating new ones.
		final View[] spinners = { pane.getView().findViewById(R.id.spinner_car), three.get().findViewById(R.id.spinner_car) };
		waitFor(() -> plates(spinners[0]) == 1 && plates(spinners[1]) == 1);

		device.updateVehicleInfo("reload", "粤B70002", "null", "null", "null", null);
		for (ActivityController<?> screen : Arrays.asList(flow, three)) {
			// The update flag is raised again before each screen resumes, so the second screen
			// still sees it even if the first screen's reload resets it.
			CommonSettingProvider.CarInfo.setCarFlowUpdate(RuntimeEnvironment.getApplication(), true);
			screen.pause().resume();
		}
		// Each screen must now also list 粤B70002.
		waitFor(() -> plates(spinners[0]) == 2 && plates(spinners[1]) == 2);
	}

	@Test
	public void platesThatFailedToLoadAreFetchedOnTheNextResume() throws Exception {
		login("retry");
		// Stopped before any page opens, so every first plate request fails.
		cloud.stop();
		final CarInfoFragment info = new CarInfoFragment();
		final CarFlowFragment flow = new CarFlowFragment();
		final ActivityController<CarTwoActivity> two = Robolectric.buildActivity(CarTwoActivity.class, page(CarTwoActivity.class, "粤B80008")).setup();
		final ActivityController<CarThreeActivity> three = Robolectric.buildActivity(CarThreeActivity.class, page(CarThreeActivity.class, "粤B80008")).setup();
		List<ActivityController<?>> pages = Arrays.asList(host(info), host(flow), two, three);
		// With the cloud down each page's plate request fails at once.
		Thread.sleep(1000);
		// Delivers the failure callbacks before the server returns. The later success is then a
		// retry on resume, not the first request finishing late.
		shadowOf(Looper.getMainLooper()).idle();

		// The new server starts empty, so the plate is registered on it only after it is up.
		cloud = CloudStandIn.start();
		new WelveliaDevice().updateVehicleInfo("retry", "粤B80008", "比亚迪", "null", "null", null);
		for (ActivityController<?> page : pages) {
			// Each resume must retry the failed load. Otherwise the pages keep their empty views
			// and waitFor times out.
			page.pause().resume();
		}
		waitFor(() -> "比亚迪".equals(text(info.getView(), R.id.tv_car_produce)) && "比亚迪".equals(text(two.get().getWindow().getDecorView(), R.id.tv_car_produce))
				&& plates(flow.getView().findViewById(R.id.spinner_car)) == 1 && plates(three.get().findViewById(R.id.spinner_car)) == 1);
	}

	@Test
	public void homeFillsThePlateListOnTheMainThread() throws Exception {
		login("tiles");
		new WelveliaDevice().updateVehicleInfo("tiles", "粤B50005", "null", "null", "null", null);
		final CarNewFragment home = new CarNewFragment();
		ActivityController<FragmentActivity> controller = host(home);
		final List<Boolean> onMain = new CopyOnWriteArrayList<Boolean>();
		// mAdapter is private, so it is read through reflection. The observer records, for each
		// notifyDataSetInvalidated, whether the call ran on the main looper.
		Field adapter = CarNewFragment.class.getDeclaredField("mAdapter");
		adapter.setAccessible(true);
		((BaseAdapter) adapter.get(home)).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onInvalidated() {
				onMain.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		controller.pause().resume();
		// Needs at least one invalidation and the plate to be chosen, so the check below cannot
		// pass on an empty record.
		waitFor(() -> !onMain.isEmpty() && "粤B50005".equals(home.number));
		// An invalidation from a worker thread would have added false.
		assertFalse(onMain.contains(false));
	}

	@Test
	public void dataLeftWithSpacesAroundItStillWarns() throws Exception {
		login("spaces");
		new WelveliaDevice().updateVehicleInfo("spaces", "粤B90009", "null", "null", "null", null);
		// Replaces the data-plan reply with an amount padded by spaces. Both pages must still read
		// 9000, which is under the limit, and show the warning.
		cloud.route("/api/getterminalnetpackageinfo", request -> CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0,
				"TerminalNetPackageInfos", " 9000 ", "NetPackageString", "月包，剩余流量9.00M")));
		try {
			final CarFlowFragment pane = new CarFlowFragment();
			host(pane);
			final CarThreeActivity three = Robolectric.buildActivity(CarThreeActivity.class, page(CarThreeActivity.class, "粤B90009")).setup().get();
			waitFor(() -> pane.getView().findViewById(R.id.flow_warning_text).getVisibility() == View.VISIBLE
					&& three.findViewById(R.id.flow_warning_text).getVisibility() == View.VISIBLE);
		} finally {
			// Restarted in finally, because the route would otherwise keep giving this reply to
			// later tests.
			restartCloud();
		}
	}

	@Test
	public void mapShortcutSkipsAnAmapRemovedWithItsDataKept() {
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		amap.applicationInfo = new ApplicationInfo();
		amap.applicationInfo.packageName = amap.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		// Installed, then deleted, so the package is absent when the pages open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(amap.packageName);
		// No app handles a map intent any more.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity page = Robolectric.buildActivity(CarOneActivity.class).setup().get();
		CarStatusFragment pane = new CarStatusFragment();
		host(pane);
		// Both the activity's and the fragment's shortcut must catch that failure and show the
		// no-map-app toast.
		for (View shortcut : new View[] { page.findViewById(R.id.rl_car_license), pane.getView().findViewById(R.id.rl_car_license) }) {
			shortcut.performClick();
			assertEquals("未检测到地图类应用", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void repliesArrivingAfterThePageIsGoneAreDropped() throws Exception {
		login("gone");
		new WelveliaDevice().updateVehicleInfo("gone", "粤B60006", "null", "null", "null", null);
		final CarInfoFragment saving = new CarInfoFragment();
		ActivityController<FragmentActivity> savingHost = host(saving);
		// Waits until a plate is selected, so the save below has a plate to send.
		waitFor(() -> ((Spinner) saving.getView().findViewById(R.id.spinner_car)).getSelectedItem() != null);

		// gone holds back every rerouted reply until the pages are destroyed. answered counts the
		// replies once they are released.
		final CountDownLatch gone = new CountDownLatch(1);
		final AtomicInteger answered = new AtomicInteger();
		// Both the save route and the plate-list route are held, so replies reach pages that have
		// already been torn down.
		for (final String[] route : new String[][] { { "/api/savevehicleinfo", "{\"errorCode\":0}" },
				{ "/api/getvehiclepad", "{\"errorCode\":0,\"message\":[\"粤B60006\"]}" } }) {
			cloud.route(route[0], request -> {
				// Waits up to 10 seconds and then answers anyway, so a missed countDown cannot
				// hang the server.
				gone.await(10, TimeUnit.SECONDS);
				answered.incrementAndGet();
				return CloudStandIn.Reply.json(route[1]);
			});
		}
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on a worker thread does not fail the test by itself. Collecting them here
		// turns a crash in a late callback into an assertion failure.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			saving.getView().findViewById(R.id.btn_save).performClick();
			// The two extra hosts open after the save click. Their plate requests are pending too
			// when all three are destroyed.
			List<ActivityController<FragmentActivity>> hosts = Arrays.asList(savingHost, host(new CarInfoFragment()), host(new CarFlowFragment()));
			for (ActivityController<FragmentActivity> host : hosts) {
				host.pause().stop().destroy();
			}
			gone.countDown();
			// The save, the plate list of the info page and the two of the flow page.
			waitFor(() -> answered.get() == 4);
			// A reply is counted before the page's callback handles it. The sleep and idle let
			// those callbacks and their main-thread posts run before crashes is checked.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			// An empty expected list, so a failure prints every recorded exception.
			assertEquals(Arrays.asList(), crashes);
		} finally {
			// Restores the handler and the server even when an assertion fails, so the held routes
			// and this handler do not affect later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
			restartCloud();
		}
	}
}
