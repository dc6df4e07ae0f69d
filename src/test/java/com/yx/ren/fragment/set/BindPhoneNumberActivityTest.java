/*
 * Runs BindPhoneNumberActivity against CloudStandIn accounts: lisi has no number and zhangsan
 * already owns 13800000001. Setup saves lisi as the current user with an empty number. Binding a
 * free number should log in, store the number and finish the screen; a short number is refused
 * locally and a taken one by the server.
 */
package com.yx.ren.fragment.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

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

import standin.CloudAccount;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberActivityTest {

	private CloudStandIn cloud;
	private BindPhoneNumberActivity activity;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		// A null number leaves lisi free to bind one.
		cloud.area(CloudAccount.class).addUser("lisi", "secret2", null);
		cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000001");
		MobileClientService.getInstance().init(RuntimeEnvironment.getApplication());
		// as LoginActivity leaves it after the cloud answered 113
		SharedPreUnit.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new UserInfo("", "lisi", "secret2", ""));
		activity = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		cloud.stop();
		MobileClientService.getInstance().disConnTerminal();
	}

	private void bind(String phoneNumber) {
		((EditText) activity.findViewById(R.id.edit_phoneNumber_bind)).setText(phoneNumber);
		// Calls the button handler directly with a null view, after the text is set.
		activity.BindButtonClick(null);
	}

	@Test
	public void boundNumberLogsInAndClosesTheDialog() {
		bind("13900000002");
		Wait.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
		assertTrue(CommonSettingProvider.MainSet.getLoginStatus(activity));
		assertEquals("13900000002", SharedPreUnit.getInstance(activity).getUserInfo().getNum());
		// Every dialog shown during binding, including any progress dialog, must be dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void takenOrShortNumberIsRefused() {
		bind("1390000");
		// Seven digits are refused before any request is made, so no wait is needed.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		bind("13800000001");
		// The server refuses a number another account owns, and the screen stays open.
		Wait.until(() -> "手机号已存在!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
