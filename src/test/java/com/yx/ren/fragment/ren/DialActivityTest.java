/*
 * Builds DialActivity directly and checks its two list modes. With an empty number field it shows
 * recent calls merged per number; once digits are typed it swaps in a T9Adapter that filters the
 * contacts MobileClientService loaded. Each test seeds HostTelephony and initialises the
 * MobileClientService singleton, then taps a row to open an action sheet whose first entry starts
 * an ACTION_CALL intent. Teardown destroys the activity and disconnects the singleton so no
 * connection carries into the next test.
 */
package com.yx.ren.fragment.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.telephone.HostTelephony;
import com.welvelia.mobile.telephone.MobileTelephonMgr;
import com.yx.ren.fragment.ren.search.T9Adapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The dial pad over the phone book the SDK reads from the host's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class DialActivityTest {

	private ActivityController<DialActivity> controller;

	@After
	public void close() {
		controller.pause().stop().destroy();
		MobileClientService.getInstance().disConnTerminal();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Unlike the tab tests, each pass sleeps first and then idles, for at most 100 passes of
		// 20 ms (about 2 s).
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void anEmptyFieldListsTheRecentCallsAndTheFirstRowIsCalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostTelephony.install();
		long now = System.currentTimeMillis();
		HostTelephony.addCall("13800000001", CallLog.Calls.INCOMING_TYPE, now - 3000);
		HostTelephony.addCall("10086", CallLog.Calls.MISSED_TYPE, now - 2000);
		// This call repeats the first number with dashes and is the newest. The merged row for
		// 13800000001 therefore comes first and 10086 second: three calls give two rows.
		HostTelephony.addCall("138-0000-0001", CallLog.Calls.OUTGOING_TYPE, now - 1000);
		MobileClientService.getInstance().init(app);

		controller = Robolectric.buildActivity(DialActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.ren_bohao_list);
		// Idling applies the call-log load that onCreate posted before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("13800000001", ((TextView) first.findViewById(R.id.record_list_num)).getText());
		assertEquals("10086", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.record_list_num)).getText());

		list.performItemClick(first, 0, 0);
		// The action sheet is a plain Dialog holding a LinearLayout of entries, so entries are
		// reached by child index.
		LinearLayout sheet = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		sheet.getChildAt(0).performClick();
		assertEquals("tel:13800000001", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void typedDigitsNarrowTheContactsByT9AndARowIsCalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostTelephony.install();
		HostTelephony.addContact("张三", "13800000001", "ZHANG 张 SAN 三");
		HostTelephony.addContact("王五", "18600000003", "WANG 王 WU 五");
		MobileClientService service = MobileClientService.getInstance();
		service.init(app);
		// Clearing the cached contact info and calling initSQL means getContactInfo turns non-null
		// only after the contacts just added are read, which the wait below relies on.
		MobileTelephonMgr.getInstance().setContactInfo(null);
		MobileTelephonMgr.initSQL();
		waitFor(() -> service.getContactInfo() != null);

		controller = Robolectric.buildActivity(DialActivity.class).setup();
		DialActivity dial = controller.get();
		TextView number = (TextView) dial.findViewById(R.id.bohao_phone_text);
		ListView list = (ListView) dial.findViewById(R.id.ren_bohao_list);
		dial.findViewById(R.id.btn_9).performClick();
		// Key 9 holds W, X, Y and Z, so it matches the first letter of both ZHANG and WANG: two
		// rows.
		waitFor(() -> list.getAdapter() instanceof T9Adapter && list.getAdapter().getCount() == 2);
		dial.findViewById(R.id.btn_4).performClick();
		// 9 then 4 fits Z-H of ZHANG only, since 4 holds G, H and I.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("94", number.getText().toString());
		dial.findViewById(R.id.btn_right_side_del).performClick();
		// After deleting the 4, typing 2 gives 92, which fits W-A of WANG, so the one row left is
		// 王五.
		dial.findViewById(R.id.btn_2).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("92", number.getText().toString());
		assertEquals("王五", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.record_list_name)).getText());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		LinearLayout sheet = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		assertEquals("呼叫", ((TextView) sheet.getChildAt(0)).getText());
		sheet.getChildAt(0).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18600000003", call.getDataString());

		// The delete key clears the whole field, not just one digit.
		dial.findViewById(R.id.delete).performClick();
		assertEquals("", number.getText().toString());
	}
}
