/*
 * Drives BuyChoiceActivity against a CloudStandIn server to check each way of paying: from the
 * balance, by Alipay purchase and by Alipay top-up. The server runs once for the class. Before
 * each test the SharedPreUnit and T singletons are reset through CarPagesTest. Each test logs in
 * its own nick, so the orders the server records for it stay separate. open() starts every payment
 * with a 20 amount against a 0.00 balance. PayTask's paid flag is cleared after each test, so an
 * Alipay payment ends unpaid unless the test itself sets it.
 */
package com.yx.ren.fragment.car;

import static com.yx.ren.fragment.car.CarPagesTest.login;
import static com.yx.ren.fragment.car.CarPagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvelia.eaxinmobile.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.CloudStandIn;
import standin.CloudVehicle;

@RunWith(RobolectricTestRunner.class)
// Without Conscrypt: the JDK's TLS, which the cloud stand-in's HTTPS server needs, fails under it.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BuyChoiceActivityTest {
	/**
	 * Shared by every test in the class. It is started before the first test and stopped after the
	 * last, so orders recorded by one test are still on it later; the distinct nicks keep them
	 * apart.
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
		// Reuses CarPagesTest's reset, so a user saved by an earlier test's login does not carry
		// over in the SharedPreUnit or T singleton.
		new CarPagesTest().freshSingletons();
	}

	@After
	public void unpaid() {
		// setPaid is static. Without this reset, a test that sets it would make the next test's
		// Alipay payment succeed.
		PayTask.setPaid(false);
	}

	private static BuyChoiceActivity open(String user) throws Exception {
		// The nick is also the user whose orders orders() reads back from the server.
		login(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyChoiceActivity.class)
				.putExtra("payment_amount", "20").putExtra("vehicle_number", "粤B40004");
		final BuyChoiceActivity page = Robolectric.buildActivity(BuyChoiceActivity.class, intent).setup().get();
		// The balance loads on a worker thread. Waiting for 0.00元 means the page has its data
		// before any click, and that the 20 amount cannot be covered from the balance.
		waitFor(() -> "0.00元".equals(((TextView) page.findViewById(R.id.text_account_left)).getText().toString()));
		return page;
	}

	private static List<Map<String, String>> orders(String user) {
		// Reads the orders the server holds for that nick. Each test uses a fresh nick, so the
		// counts start at zero.
		return cloud.area(CloudVehicle.class).orders(user);
	}

	@Test
	public void balancePaymentEndsUnpaidAndSaysSo() throws Exception {
		BuyChoiceActivity page = open("balance");
		page.findViewById(R.id.rb_account).performClick();
		page.findViewById(R.id.btn_pay_toailpay).performClick();
		// Confirms the dialog that the pay button raises for a balance payment. The page must then
		// report that the 0.00 balance cannot pay the 20.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The order is recorded on a thread of its own.
		waitFor(() -> "账户余额0.00元，未能支付20元".equals(ShadowToast.getTextOfLatestToast()) && orders("balance").size() > 0);
		// Exactly one order, even though the toast and the order arrive on different threads.
		assertEquals(1, orders("balance").size());
		// payment_from is 0 for the balance. The Alipay orders below carry 1.
		assertEquals("0", orders("balance").get(0).get("payment_from"));
	}

	@Test
	public void alipayPurchaseEndsUnpaidUnlessTheTestSetsPaid() throws Exception {
		final BuyChoiceActivity page = open("alipay");
		page.findViewById(R.id.rb_alipay).performClick();
		page.findViewById(R.id.btn_pay_toailpay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && orders("alipay").size() > 0);
		// A failed Alipay payment leaves the page open, so the same page can be paid again below.
		assertFalse(page.isFinishing());
		assertEquals(1, orders("alipay").size());
		Map<String, String> order = orders("alipay").get(0);
		assertEquals("1", order.get("payment_from"));
		// order_type 1 marks a purchase. The top-up test expects 0.
		assertEquals("1", order.get("order_type"));

		// With paid set, a second click on the same page succeeds and finishes the activity.
		PayTask.setPaid(true);
		page.findViewById(R.id.btn_pay_toailpay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.isFinishing());
	}

	@Test
	public void topUpIsOneAlipayOrderAndEndsUnpaid() throws Exception {
		BuyChoiceActivity page = open("topup");
		page.findViewById(R.id.text_account_recharge).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("50");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Requires size exactly 1, so the top-up must make one Alipay order and not an extra
		// balance order.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && orders("topup").size() == 1);
		Map<String, String> order = orders("topup").get(0);
		assertEquals("0", order.get("order_type"));
		assertEquals("1", order.get("payment_from"));
		assertEquals("50", order.get("payment_amount"));
	}
}
