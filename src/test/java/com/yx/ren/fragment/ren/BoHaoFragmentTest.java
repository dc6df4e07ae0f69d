/*
 * Drives the dial tab of MainTabActivityNew through Robolectric, using call-log entries and one
 * contact seeded through HostTelephony. Setup logs in a user and seeds three calls, two of them
 * the same number written two ways. It then opens the tab held at index 2 of mFragments and waits
 * until that tab's list adapter holds two rows. The tests read rows straight from the adapter, tap
 * them to open an AlertDialog of actions, and check the started intents, the saved preferences, or
 * the HTTP requests that CloudStandIn receives. Background work is always awaited by idling the
 * main looper inside a polling loop.
 */
package com.yx.ren.fragment.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.telephone.HostTelephony;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.utils.CommonSettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;

/**
 * The Dial tab (pane 2 of the main screen) over the call log and contacts the host holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BoHaoFragmentTest {

	private Application app;
	private ActivityController<MainTabActivityNew> controller;
	private MainTabActivityNew main;
	private ListView list;

	@Before
	public void openTheDialTab() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The login is stored before the activity is built because setup() runs create, start and
		// resume at once, and the tab reads the user while starting.
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13700000000"));
		HostTelephony.install();
		HostTelephony.addContact("张三", "138 0000 0001", "ZHANG 张 SAN 三");
		long now = System.currentTimeMillis();
		HostTelephony.addCall("13800000001", CallLog.Calls.INCOMING_TYPE, now - 3000);
		// These are the same digits as the incoming call with dashes added. The wait below expects
		// two rows, not three, so the calls merge into one row per number, and the later outgoing
		// call decides that row's icon.
		HostTelephony.addCall("138-0000-0001", CallLog.Calls.OUTGOING_TYPE, now - 2000);
		// This is the newest call, so it is expected as row 0.
		HostTelephony.addCall("10086", CallLog.Calls.MISSED_TYPE, now - 1000);

		controller = Robolectric.buildActivity(MainTabActivityNew.class).setup();
		main = controller.get();
		((RadioButton) main.findViewById(R.id.tab_rb_c)).performClick();
		// Idling lets the fragment transaction from the tab click commit, so isVisible and getView
		// are valid.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.mFragments.get(2).isVisible());
		list = (ListView) main.mFragments.get(2).getView().findViewById(R.id.ren_bohao_list);
		// The call log is loaded off the main thread, so the adapter can be null or stale until
		// waitFor idles the looper and the posted result is applied.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * Polls at most 200 times, 25 ms apart (about 5 s). Each pass drains main-looper tasks so
	 * results posted from background threads get applied. The final assert fails the test if the
	 * condition never held.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	private View row(int position) {
		// Builds a fresh row straight from the adapter, with no recycled view, so the test needs
		// no layout pass of the ListView.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View row, int id) {
		// Returns the drawable resource id the background was created from, so it can be compared
		// with R.drawable constants.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void recentCallsShowOneRowPerNumberAndReloadAfterACall() throws Exception {
		View missed = row(0);
		assertEquals("未知联系人", text(missed, R.id.record_list_name));
		// An unknown number that was missed is shown with its name label in red.
		assertEquals(Color.RED, ((TextView) missed.findViewById(R.id.record_list_name)).getCurrentTextColor());
		assertEquals("10086", text(missed, R.id.record_list_num));
		assertEquals(R.drawable.car_in, background(missed, R.id.record_list_type));
		View known = row(1);
		assertEquals("张三", text(known, R.id.record_list_name));
		assertEquals("13800000001", text(known, R.id.record_list_num));
		// The time column uses the yyyy-MM-dd HH:mm:ss pattern.
		assertTrue(text(known, R.id.record_list_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(R.drawable.car_out, background(known, R.id.record_list_type));

		// A call comes in and is answered while the app is in the background; the tab reloads on return.
		controller.pause();
		HostTelephony.addCall("13900000009", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing followed by off-hook is an answered call. The loop below waits on the
		// phone-state flag this sets in CommonSettingProvider.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000009");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13900000009");
		controller.resume();
		// The reload reads the call log on its own thread; the list shown changes only on the main thread.
		for (int i = 0; i < 200 && CommonSettingProvider.MainSet.getPhonestate(app); i++) {
			Thread.sleep(25);
		}
		// While that flag clears (up to about 5 s) the looper is never idled, so the reload's
		// result cannot be posted yet and the list must still show the old two rows.
		assertEquals(2, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The newest call takes the top row.
		assertEquals("13900000009", text(row(0), R.id.record_list_num));
	}

	private AlertDialog tapRow(int position) {
		// The row's click listener opens an AlertDialog of actions, and ShadowAlertDialog records
		// it as the latest.
		list.performItemClick(row(position), position, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aRowCallsTextsOrRequestsThatPersonsLocation() throws Exception {
		// Item 0 of the dialog places a call to the row's number.
		shadowOf(tapRow(1)).clickOnItem(0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		// Item 1 opens an SMS to the number of row 0.
		shadowOf(tapRow(0)).clickOnItem(1);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());

		// Item 2 requests the person's location: it writes a JSON history under
		// savelocation/record and switches to pane 8 with tab_rb_d checked.
		shadowOf(tapRow(1)).clickOnItem(2);
		// Idling runs the tab switch that the click posted, before the visibility checks.
		shadowOf(Looper.getMainLooper()).idle();
		String history = app.getSharedPreferences("savelocation", Context.MODE_PRIVATE).getString("record", "");
		assertTrue(history, history.startsWith("{\"data\":[{\"number\":\"13800000001\",\"time\":\""));
		assertTrue(main.mFragments.get(8).isVisible());
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_d)).isChecked());
	}

	@Test
	public void theDialPadsLocationKeyAsksWhetherTheTypedNumberIsOnline() throws Exception {
		// The dial pad's location key posts the typed number to /api/mbuserstatus. This handler
		// records the phoneNumbers field and answers with errorCode 0 and an empty result.
		CloudStandIn cloud = CloudStandIn.start();
		List<String> asked = new CopyOnWriteArrayList<String>();
		cloud.route("/api/mbuserstatus", r -> {
			asked.add(r.field("phoneNumbers"));
			return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "result", new ArrayList<Object>()));
		});
		try {
			main.mFragments.get(2).getView().findViewById(R.id.head1).performClick();
			// head1 only starts DialActivity through an intent, so the test builds that activity
			// from the recorded intent.
			DialActivity dial = Robolectric.buildActivity(DialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			for (int key : new int[] { R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_8, R.id.btn_6 }) {
				dial.findViewById(key).performClick();
			}
			dial.findViewById(R.id.btn_right_side_loc).performClick();
			// The field arrives as a bracketed list, so keys 1, 0, 0, 8, 6 pressed in order give
			// "[10086]".
			waitFor(() -> asked.contains("[10086]"));
		} finally {
			// Stopping inside finally releases the server even when the wait fails.
			cloud.stop();
		}
	}
}
