/*
 * Drives the login screen under Robolectric against a CloudStandIn seeded with two accounts, one
 * with a phone number and one without. setUp starts the cloud and seeds it, then initialises
 * MobileClientService, and only then builds LoginActivity, so the screen opens against a running
 * service. tearDown stops the cloud and disconnects the terminal. Each test fills the form through
 * logIn, then uses Wait.until to pump the main looper until the reply shows up as a toast, a
 * finishing activity or stored user info.
 */
package com.yx.ren.fragment.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.service.MobileClientService;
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

import java.io.File;

import standin.CloudAccount;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private CloudStandIn cloud;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
		// The null phone number makes this the account that the last test expects to be sent to
		// BindPhoneNumberActivity.
		cloud.area(CloudAccount.class).addUser("lisi", "secret2", null);
		MobileClientService.getInstance().init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		cloud.stop();
		MobileClientService.getInstance().disConnTerminal();
	}

	/**
	 * Fills both fields and clicks commit on the same activity, so several calls in one test reuse
	 * one form.
	 */
	private void logIn(String user, String password) {
		((EditText) activity.findViewById(R.id.edit_phoneNumber)).setText(user);
		((EditText) activity.findViewById(R.id.edit_password)).setText(password);
		activity.findViewById(R.id.button_commit).performClick();
	}

	@Test
	public void phoneNumberAndPasswordLogInAndFetchTheAvatar() {
		// Built before logIn so that an already open settings screen has to pick up the login,
		// rather than a screen created afterwards.
		SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		logIn("13800000001", "secret1");
		// Waiting for both the toast and finishing means the login status and stored user are read
		// only after the success path has run to its end.
		Wait.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
		assertTrue(CommonSettingProvider.MainSet.getLoginStatus(activity));
		UserInfo stored = SharedPreUnit.getInstance(activity).getUserInfo();
		assertEquals("zhangsan", stored.getNick());
		assertEquals("13800000001", stored.getNum());
		// The avatar is named after the nick in external storage; its length is checked only after
		// the wait below, because it is written asynchronously.
		File avatar = new File(Environment.getExternalStorageDirectory(), "zhangsan.jpg");
		// the avatar is saved, then the open settings screen shows the user
		Wait.until(() -> "zhangsan".equals(((TextView) settings.findViewById(R.id.user_name)).getText().toString()));
		assertTrue(avatar.length() > 0);
	}

	@Test
	public void refusedLogInsShowTheirMessages() {
		// An empty password is refused without a request: the dialog is read right after the
		// click, with no Wait.until.
		logIn("13800000001", "");
		assertEquals("请输入密码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message2)).getText().toString());
		logIn("13800000001", "wrong");
		Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown account with a valid password covers the missing-account reply separately
		// from the wrong-password one.
		logIn("wangwu", "secret1");
		Wait.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After three refusals the screen must still be open and no login status saved.
		assertFalse(activity.isFinishing());
		assertFalse(CommonSettingProvider.MainSet.getLoginStatus(activity));
	}

	@Test
	public void accountWithoutPhoneNumberGoesToBindingWithTheTypedAccount() {
		logIn("lisi", "secret2");
		Wait.until(() -> "未绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
		// Robolectric records the intent the activity tried to start instead of starting it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BindPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
		// The typed account and password are saved even though login did not finish, so the
		// binding screen can reuse them.
		UserInfo stored = SharedPreUnit.getInstance(activity).getUserInfo();
		assertEquals("lisi", stored.getNick());
		assertEquals("secret2", stored.getPwd());
	}
}
