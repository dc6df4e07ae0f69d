/*
 * Loads three contacts through MobileClientService, hands them to a T9Adapter and runs its Filter
 * with digit strings, reading the adapter's row count once the filter listener has fired. The
 * cases show matches on the digits of the phone number, on the full pinyin and on the initials.
 */
package com.yx.ren.fragment.ren.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.telephone.HostTelephony;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dial pad's contact search over the phone book the SDK reads from the host's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class T9AdapterTest {

	private T9Adapter adapter;

	@After
	public void release() {
		MobileClientService.getInstance().disConnTerminal();
	}

	@Test
	public void digitsNarrowTheContactsByNumberPinyinOrInitials() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostTelephony.install();
		HostTelephony.addContact("张三", "13800000001", "ZHANG 张 SAN 三");
		HostTelephony.addContact("Li Si", "139 0000 0002", "Li Si");
		HostTelephony.addContact("王五", "18600000003", "WANG 王 WU 五");
		MobileClientService service = MobileClientService.getInstance();
		service.init(app);
		MobileTelephonMgr.getInstance().setContactInfo(null);
		MobileTelephonMgr.initSQL();
		// Waits up to 5 s for the contacts load that initSQL started.
		for (int i = 0; i < 100 && service.getContactInfo() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		adapter = new T9Adapter(app);
		adapter.assignment(service.getContactInfo());
		// An empty filter keeps all three contacts.
		assertEquals(3, filter(""));
		// 9-4 is Z-H of ZHANG, so only 张三 remains.
		assertEquals(1, filter("94"));
		assertEquals("张三", ((T9ContactInfo) adapter.getItem(0)).getName());
		TextView number = (TextView) adapter.getView(0, null, new ListView(app)).findViewById(R.id.record_list_phone);
		assertEquals("13800000001", number.getText().toString());
		// 9-7 are the initials Z and S of ZHANG SAN.
		assertEquals(1, filter("97"));
		assertEquals("张三", ((T9ContactInfo) adapter.getItem(0)).getName());
		// 0002 occurs among the digits of Li Si's number once its spaces are left out.
		assertEquals(1, filter("0002"));
		assertEquals("Li Si", ((T9ContactInfo) adapter.getItem(0)).getName());
		// 55 fits no number, pinyin or initials, so the list is empty.
		assertEquals(0, filter("55"));
	}

	private int filter(String digits) throws InterruptedException {
		// Holds -1 until the listener fires; the loop then stops early. The method returns
		// adapter.getCount(), not the listener's count, and returns even if the filter never
		// finished.
		final int[] done = { -1 };
		adapter.getFilter().filter(digits, new Filter.FilterListener() {
			public void onFilterComplete(int count) {
				done[0] = count;
			}
		});
		for (int i = 0; i < 100 && done[0] < 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return adapter.getCount();
	}
}
