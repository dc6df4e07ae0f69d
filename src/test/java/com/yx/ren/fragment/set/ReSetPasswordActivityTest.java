/*
 * Exercises the password reset screen against a CloudStandIn holding one account with a known old
 * password. requestCode types the account, asks for an SMS code and reads back the code the cloud
 * recorded for the account's number. submit fills the code and both password fields, then clicks
 * submit. login posts to the cloud with Resting and bypasses the screen, so tests can check which
 * password the cloud accepts afterwards. The @Config puts the plain Application in place of the
 * app's own, and MobileClientService is never initialised here.
 */
package com.yx.ren.fragment.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.google.resting.Resting;
import com.google.resting.component.impl.json.JSONRequestParams;
import com.welvelia.eaxinmobile.R;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.CloudAccount;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReSetPasswordActivityTest {

	private CloudStandIn cloud;
	private ReSetPasswordActivity activity;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("zhangsan", "oldpass1", "13800000001");
		activity = Robolectric.buildActivity(ReSetPasswordActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String requestCode() {
		type(R.id.edit_nickName, "zhangsan");
		activity.findViewById(R.id.btn).performClick();
		Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The toast wait above makes sure the cloud has recorded the code before codeSentTo reads
		// it.
		return cloud.area(CloudAccount.class).codeSentTo("13800000001");
	}

	private void submit(String code, String password, String again) {
		type(R.id.edit_message_code, code);
		type(R.id.edit_password, password);
		type(R.id.edit_password_second, again);
		activity.findViewById(R.id.button_submit).performClick();
	}

	/**
	 * Returns the errorCode field of the cloud's JSON reply for the fixed account and the given
	 * password.
	 */
	private int login(String password) {
		JSONRequestParams params = new JSONRequestParams();
		params.add("username", "zhangsan");
		params.add("password", password);
		return JSONObject.fromString(Resting.post("https://service.example/api/mblogin", 443, params)
				.getResponseString()).getInt("errorCode");
	}

	@Test
	public void codeFromTheSmsSetsTheNewPassword() {
		String code = requestCode();
		assertNotNull(code);
		submit(code, "newpass1", "newpass1");
		Wait.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
		// The new password must give 0, and the old one must now get the refusal code instead.
		assertEquals(0, login("newpass1"));
		assertEquals(100, login("oldpass1"));
	}

	@Test
	public void wrongCodeIsRefusedAndThePasswordStays() {
		String code = requestCode();
		// Picks a six-digit code that is sure to differ from the real one: if the cloud sent
		// 000000, 111111 is typed.
		submit(code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
		Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(0, login("oldpass1"));
	}

	@Test
	public void refusalWithoutAResultSaysItFailed() {
		String code = requestCode();
		// The route is overridden after the code request, so only the submit gets a reply holding
		// nothing but errorCode 1.
		cloud.route("/api/resetpassword", r -> CloudStandIn.Reply.json("{\"errorCode\":1}"));
		submit(code, "newpass1", "newpass1");
		Wait.until(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void fieldChecksShowTheirMessages() {
		// Each message is read right after its click without waiting, so these checks run before
		// any request. The password "short" has five characters, one under the minimum. An empty
		// code is tried with a valid password, and the mismatch comes last, so each check is
		// reached only once the earlier ones pass.
		type(R.id.edit_nickName, "zhangsan");
		submit("123456", "short", "short");
		assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
		submit("", "newpass1", "newpass1");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		submit("123456", "newpass1", "newpass2");
		assertEquals("两次密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
