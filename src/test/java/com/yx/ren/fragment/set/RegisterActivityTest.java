/*
 * Runs the registration screen against a CloudStandIn that already holds one account, with
 * MobileClientService initialised before the screen is built. fillIn asks the screen for an SMS
 * code, waits for the cloud to record it, and types it in with a nick and the same password twice.
 * Tests then call registerButtonClick directly and judge the outcome by the finishing activity,
 * the next started intent, stored user info, toasts, or the latest dialog's message. tearDown
 * stops the cloud and drops the terminal link that init may have opened.
 */
package com.yx.ren.fragment.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.service.MobileClientService;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.utils.CommonSettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudAccount;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private CloudStandIn cloud;
	private RegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
		MobileClientService.getInstance().init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		cloud.stop();
		MobileClientService.getInstance().disConnTerminal();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for the SMS code for phoneNumber and fills in the form with it. */
	private void fillIn(String phoneNumber, String nick, String password) {
		type(R.id.edit_phoneNumber, phoneNumber);
		activity.findViewById(R.id.btn2).performClick();
		// The toast wait orders the steps: the cloud must have recorded the code before codeSentTo
		// reads it below.
		Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.edit_message_code, cloud.area(CloudAccount.class).codeSentTo(phoneNumber));
		type(R.id.edit_nickName, nick);
		type(R.id.edit_password, password);
		type(R.id.edit_password_second, password);
	}

	@Test
	public void smsCodeRegistersAndLogsIn() {
		fillIn("13900000002", "lisi", "secret2");
		// The handler is called with a null view, so it must not use its argument.
		activity.registerButtonClick(null);
		Wait.until(activity::isFinishing);
		// The started intent is recorded by Robolectric, not run, so only its target class is
		// checked.
		assertEquals(MainTabActivityNew.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CommonSettingProvider.MainSet.getLoginStatus(activity));
		assertEquals("13900000002", SharedPreUnit.getInstance(activity).getUserInfo().getNum());
	}

	@Test
	public void takenNumberAndWrongCodeAreRefused() {
		// The seeded account's number makes the first attempt fail as taken; then a fresh number
		// with the code overwritten to "x" must fail with CloudAccount.WRONG_CODE appended to the
		// toast.
		fillIn("13800000001", "lisi", "secret2");
		activity.registerButtonClick(null);
		Wait.until(() -> "注册失败，手机号已经存在！".equals(ShadowToast.getTextOfLatestToast()));
		fillIn("13900000002", "lisi", "secret2");
		type(R.id.edit_message_code, "x");
		activity.registerButtonClick(null);
		Wait.until(() -> ("注册失败，错误类型：" + CloudAccount.WRONG_CODE).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	/**
	 * Field checks made before any request report through this dialog's message view, while the
	 * password mismatch below goes to a toast.
	 */
	private String tip() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message2)).getText().toString();
	}

	@Test
	public void fieldChecksShowTheirMessages() {
		// Seven digits fail the phone check; then a valid number with an empty code fails on the
		// code, so each check is reached only after the one before it passes.
		type(R.id.edit_phoneNumber, "1390000");
		activity.registerButtonClick(null);
		assertEquals("请输入正确的手机号", tip());
		type(R.id.edit_phoneNumber, "13900000002");
		activity.registerButtonClick(null);
		assertEquals("请输入验证码", tip());
		fillIn("13900000002", "lisi", "secret2");
		type(R.id.edit_password_second, "secret3");
		activity.registerButtonClick(null);
		assertEquals("两次密码不一样，请重新输入！", ShadowToast.getTextOfLatestToast());
	}
}
