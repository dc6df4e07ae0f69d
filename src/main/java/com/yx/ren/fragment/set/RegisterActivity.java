/*
 * Runs the registration screen: phone number, verification code, nickname and password entered
 * twice. getCodeButtonClick requests a registration code and stores the session id parsed from the
 * reply in sessionId, which registerButtonClick needs before it will proceed. After ordered
 * validation, a worker thread registers through MobileUserMgr, saves the credentials as UserInfo,
 * logs in, and opens MainTabActivityNew. Registration failures are passed to the UI thread through
 * the shared errCode field and handler message 400.
 */
package com.yx.ren.fragment.set;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.social.MobileUserMgr;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.constant.Constant;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.ProgressHUD;
import com.yx.ren.utils.TipDialogHUD;
import com.yx.ren.utils.widgets.progressbutton.iml.ActionProcessButton;

public class RegisterActivity extends BaseActivity {

	/**
	 * Modal that shows validation messages; tipDialog fills it and shows it.
	 */
	private TipDialogHUD mTipHUD;

	@Override
	public void onClick(View v) {
	}

	private TimeCount time;
	private EditText mNickNameEdit;
	private EditText mPasswordEdit;
	private EditText mSecPasswordEdit;
	private EditText mValidateCodeEdit;
	private EditText mPhoneNumberEdit;

	/*
	 * 验证码按钮
	 */
	ActionProcessButton mCodeButton;

	private ProgressHUD mProgressHUD;
	private ProgressDialog progressDialog;
	MobileUserMgr mMobileUserMgr;

	WelveliaDevice welveliaDevice;
	/**
	 * Written by the worker thread before it sends message 400, and read by handler when that
	 * message is handled.
	 */
	int errCode;
	/**
	 * Stays empty until a code reply carries a session id; registerButtonClick rejects submission
	 * while it is empty.
	 */
	String sessionId = "";
	private Button btn;

	public void showProgressBar() {

		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			mProgressHUD.show();
		}

	}

	public void stopProgressBar() {

		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}

	}

	public void showTip() {
		if (mTipHUD == null || !mTipHUD.isShowing()) {
			mTipHUD.show();
		}

	}

	public void stopTip() {

		if (mTipHUD != null && mTipHUD.isShowing()) {
			mTipHUD.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		welveliaDevice = new WelveliaDevice();
		initViews();
		mMobileUserMgr = MobileUserMgr.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks car info as needing an update on every resume.
		CommonSettingProvider.CarInfo.setCarInfoUpdate(getApplicationContext(), true);
	}

	/**
	 * Message 400 picks a failure toast from errCode; every message, including 0 from a failed
	 * login, dismisses the progress HUD.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 400) {
				if (errCode == Constant.USERNAME_EXCEPTION) {
					showToastShort("注册失败，用户名不合法!");
				} else if (errCode == 109) {
					showToastShort("注册失败，包含不允许注册的词语!");
				} else if (errCode == Constant.PHONENUMBER_EXISTS) {
					showToastShort("注册失败，手机号已经存在！");
				} else if (errCode == Constant.USER_EXISTS) {
					showToastShort("注册失败，用户名已经存在!");
				} else {
					showToastShort("注册失败，错误类型：" + errCode);
				}
			}
			stopProgressBar();
		}
	};

	/*
	 * 注册按钮
	 */
	public void registerButtonClick(View view) {
		// Order: phone of exactly 11 characters, non-empty code, nickname of at least 3
		// characters, an issued session, a 6-20 character password, and finally a matching
		// confirmation (long toast otherwise).
		if (mPhoneNumberEdit.getText().length() != 11) {
			this.tipDialog("请输入正确的手机号");
		} else if (mValidateCodeEdit.getText().toString().equals("")) {
			this.tipDialog("请输入验证码");
		} else if (mNickNameEdit.getText().toString().equals("")
				|| mNickNameEdit.getText().length() < 3) {
			this.tipDialog("请输入3个字符以上的昵称");
		} else if ("".equals(sessionId)) {
			this.tipDialog("失效的验证码");
		} else if (mPasswordEdit.getText().toString().equals("")
				|| mPasswordEdit.getText().toString().length() < 6
				|| mPasswordEdit.getText().toString().length() > 20) {
			this.tipDialog("请输入6-20位密码");
		} else if (mSecPasswordEdit.getText().toString()
				.equals(mPasswordEdit.getText().toString())) {
			// Field values are captured on the UI thread before the worker starts.
			final String username = mNickNameEdit.getText().toString();
			final String psd = mPasswordEdit.getText().toString();
			final String pnumber = mPhoneNumberEdit.getText().toString();
			final String verificationCode = mValidateCodeEdit.getText()
					.toString();
			
			
			showProgressBar();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// A result of 0 means registration succeeded; any other value goes to the
					// handler through errCode.
					errCode = mMobileUserMgr.registerMobileUser(pnumber,
							username, psd, "man", "199101", verificationCode,
							sessionId);
					if (errCode == 0) {
						// Credentials are saved before login, so they persist even if the login
						// that follows fails.
						UserInfo userInfo = new UserInfo("", username, psd,
								pnumber);
						SharedPreUnit.getInstance(getApplicationContext())
								.saveUserInfo(userInfo);
						/*----------完成注册后登录-------------*/
						String username = mNickNameEdit.getText().toString();
						// These locals re-read the fields and shadow the captured finals of the
						// same names.
						String psd = mPasswordEdit.getText().toString();
						int errorCode = mMobileUserMgr.login(username, psd);
						if (errorCode == 0) {
							CommonSettingProvider.MainSet.setLoginStatus(getApplicationContext(), true);
							showToastShort("注册成功");
							stopProgressBar();
							loadNext(MainTabActivityNew.class);
							finish();
						} else {
							showToastShortOnUi("注册成功，登录失败");
							// Code 0 only makes handler dismiss the progress HUD.
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(400);
					}
				}
			}).start();
		} else {
			showToastLong("两次密码不一样，请重新输入！");
		}
	}

	/*
	 * 返回按钮
	 */
	public void backButtonClick(View view) {
		finish();
	}

	/*
	 * 初始化界面
	 */
	private void initViews() {
		// HUDs are created once; the tip HUD starts with an empty message that tipDialog later
		// replaces.
		if (mProgressHUD == null) {
			mProgressHUD = ProgressHUD.newInstance(this, "正在加载中", false, null);
		}
		mProgressHUD.setMessage("正在注册中");

		if (mTipHUD == null) {
			mTipHUD = TipDialogHUD.newInstance(this, "正在加载中", true, null);
		}
		mTipHUD.setMessage("");
		btn = (Button) findViewById(R.id.btn2);
		mPhoneNumberEdit = (EditText) findViewById(R.id.edit_phoneNumber);
		mNickNameEdit = (EditText) findViewById(R.id.edit_nickName);
		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		mSecPasswordEdit = (EditText) findViewById(R.id.edit_password_second);
		mCodeButton = (ActionProcessButton) findViewById(R.id.button_code);
		mValidateCodeEdit = (EditText) findViewById(R.id.edit_message_code);
	}

	/**
	 * Overrides the BaseActivity loading hooks with a cancelable indeterminate ProgressDialog.
	 */
	@Override
	protected void beginloading() {
		progressDialog = ProgressDialog.show(this, null, "注册中...", true, true);
	}

	@Override
	protected void endloading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/*
	 * 验证码按钮
	 */
	public void getCodeButtonClick(View view) {
		if (mPhoneNumberEdit.getText().toString().length() <= 0) {
			showToastShort("请输入手机号");
		} else {
			// 激活计时器，显示等待时间
			time = new TimeCount(45000, 1000, btn);
			// Same 45-second, 1-second-tick countdown shown on btn (R.id.btn2).
			time.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					welveliaDevice.getVerifyCodeForRegister(mPhoneNumberEdit
							.getText().toString(), new IMessageCallback() {

						@Override
						public void onTimeOut() {
							showToastShortOnUi("请求超时，请检查网络。");
						}

						@Override
						public void onFinish() {
						}

						// Example: "ok,abc123" sets sessionId to "abc123" and toasts "ok";
						// "ok,null" leaves sessionId as "" and toasts "ok".
						@Override
						public void messageReturned(String message) {
							// "result,sessionID", sessionID "null" when none was issued
							sessionId = message.endsWith(",null") ? "" : message.substring(message.lastIndexOf(",") + 1);
							showToastShortOnUi(message.substring(0, message.lastIndexOf(",")));
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Replaces the tip text, then shows the tip HUD if it is not already visible.
	 */
	private void tipDialog(String msg) {
		mTipHUD.setMessage(msg);
		showTip();
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Countdown target; this field shadows the activity's mCodeButton inside TimeCount.
		 */
		Button mCodeButton;

		public TimeCount(long millisInFuture, long countDownInterval,
				Button btn) {
			super(millisInFuture, countDownInterval);
			this.mCodeButton = btn;
		}

		@Override
		public void onFinish() {
			mCodeButton.setText("重新获取");
			mCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled on every tick; onFinish restores it with a retry label,
			// and the label shows whole seconds left (truncated).
			mCodeButton.setClickable(false);
			mCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
