package com.yx.ren.fragment.set;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.social.MobileUserMgr;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.CommonSettingProvider;

import java.io.File;

/**
 * Class ： 设置
 * The logged-in user (avatar, name, phone number) and log-out. LoginActivity calls refresh(nick)
 * once it has saved the avatar.
 */
public class SetActivity extends BaseActivity {

	/** The screen on display, or null: refresh() may come when none is open. */
	private static SetActivity current;

	private ImageView mUserPhoto;
	private TextView mUserName;
	private TextView mUserPhone;
	private TextView mQuit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		mUserPhoto = (ImageView) findViewById(R.id.user_photo);
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserPhone = (TextView) findViewById(R.id.set_user_phone);
		mQuit = (TextView) findViewById(R.id.quit);
		findViewById(R.id.iv_setting_back).setOnClickListener(this);
		mQuit.setOnClickListener(this);
		// Registers this screen for refresh(); onDestroy clears the registration again.
		current = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every return to the screen, so changes made elsewhere appear.
		show(SharedPreUnit.getInstance(this).getUserInfo().getNick());
	}

	@Override
	protected void onDestroy() {
		// Cleared only if still this screen: when a second settings screen was created later, it
		// has already replaced current and must stay registered.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** Shows the user nick and the avatar saved for nick, on the settings screen if one is open. */
	public static void refresh(String nick) {
		if (current != null) {
			current.show(nick);
		}
	}

	private void show(String nick) {
		boolean loggedIn = CommonSettingProvider.MainSet.getLoginStatus(this);
		UserInfo userInfo = SharedPreUnit.getInstance(this).getUserInfo();
		mUserName.setText(loggedIn ? nick : "未登录");
		mUserPhone.setText(loggedIn ? userInfo.getNum() : "");
		mQuit.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		// The avatar file is named after the nick in the external storage root, so nick "tom"
		// looks for tom.jpg there. Without a login or the file, the default head image is shown.
		File avatar = new File(Environment.getExternalStorageDirectory() + File.separator + nick + ".jpg");
		if (loggedIn && avatar.exists()) {
			mUserPhoto.setImageBitmap(BitmapFactory.decodeFile(avatar.getPath()));
		} else {
			mUserPhoto.setImageResource(R.drawable.head);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_back:
			finish();
			break;
		case R.id.quit:
			logout();
			break;
		}
	}

	/** Logs out at the cloud and forgets the password, so the next start asks for it again. */
	private void logout() {
		final UserInfo userInfo = SharedPreUnit.getInstance(this).getUserInfo();
		// The cloud logout runs on its own thread; the local steps below wait neither for it nor
		// for its outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MobileUserMgr.getInstance().logout(userInfo.getNick(), userInfo.getPwd());
			}
		}).start();
		// The record is rewritten with the cloud address, nick and number unchanged and an empty
		// third field.
		SharedPreUnit.getInstance(this).saveUserInfo(new UserInfo(userInfo.getCloudAddress(),
				userInfo.getNick(), "", userInfo.getNum()));
		// Must come before show below, which reads this status and so draws the logged-out state,
		// hiding the quit row.
		CommonSettingProvider.MainSet.setLoginStatus(this, false);
		showToastShort("已退出登录");
		show(userInfo.getNick());
	}
}
