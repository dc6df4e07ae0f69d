/*
 * Runs the password-reset screen: the user types an account name, asks for a verification code,
 * enters a new password twice plus the code, and submits. getCodeButtonClick starts a 45-second
 * countdown on btn and requests the code on a worker thread. submitButtonClick validates through
 * checkInput, compares the two passwords, then calls reSetPassword on a worker thread. Progress is
 * reported to mSubmitButton through handler message codes 0, 1 and 2, which run on the UI thread.
 * A clear icon next to the name field appears only while that field has text.
 */
package com.yx.ren.fragment.set;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.message.IMessageCallback;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.ProgressHUD;
import com.yx.ren.utils.widgets.progressbutton.iml.ActionProcessButton;

import net.sf.json.JSONObject;

public class ReSetPasswordActivity extends BaseActivity {

	private EditText mNickNameEdit;
	private EditText mPasswordEdit;
	private EditText mSecPasswordEdit;
	private EditText mValidateCodeEdit;

	/*
	 * 验证码按钮
	 */
	ActionProcessButton mCodeButton;
	ActionProcessButton mSubmitButton;

	/**
	 * Holds the most recent countdown; each code request replaces it with a new TimeCount.
	 */
	private TimeCount time;
	private ProgressHUD mProgressHUD;
	private EditText mPhoneNumberEdit;
	WelveliaDevice welveliaDevice;
	private ImageView iv_delete;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_psd);

		// btn is the plain Button whose label the countdown rewrites, separate from the
		// ActionProcessButton mCodeButton found in initViews.
		iv_delete = (ImageView) findViewById(R.id.iv);
		btn = (Button) findViewById(R.id.btn);
		welveliaDevice = new WelveliaDevice();
		initViews();
		// Toggles the clear icon by length, so clearing the field through iv_delete (which sets
		// "") hides the icon again via this same callback.
		mNickNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNickNameEdit.setText("");

			}
		});
	}
	/*
	 * 返回按钮
	 */
	public void backButtonClick(View view) {
		finish();
	}

	public void showProgressBar() {

		// Relies on initViews, called from onCreate, having already created mProgressHUD; an
		// already visible HUD is left as is.
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			mProgressHUD.show();
		}
	}

	public void stopProgressBar() {
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}

	/*
	 * 确认提交按钮
	 */

	public void submitButtonClick(View view) {
		// checkInput only checks that the confirmation is non-empty, so the match between the two
		// passwords is tested here as a separate step.
		if (checkInput()) {
			if (!(mPasswordEdit.getText().toString()).equals(mSecPasswordEdit
					.getText().toString())) {
				showToastShort("两次密码不一致，请重新输入！");
			} else {
				showProgressBar();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Code 0 sets the submit button to 50 before the request goes out; the
						// callback later sends 1 (100) or 2 (-1).
						handler.sendEmptyMessage(0);
						final String nickName = mNickNameEdit.getText()
								.toString();
						final String password = mPasswordEdit.getText()
								.toString();
						final String validateCode = mValidateCodeEdit
								.getText().toString();
						welveliaDevice.reSetPassword(nickName, password,
								validateCode, new IMessageCallback() {

									@Override
									public void onTimeOut() {
										handler.sendEmptyMessage(1);
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void messageReturned(String message) {
										// If parsing throws, errorCode stays -1 and result stays
										// null, which sends the reply to the generic failure toast
										// below.
										int errorCode = -1;
										String result = null;

										try {
											JSONObject jsonObject = JSONObject
													.fromString(message
															.toString());
											errorCode = jsonObject
													.getInt("errorCode");
											result = jsonObject
													.getString("result");
										} catch (Exception e) {
											Log.e(TAG, e.getMessage());
											Log.e(TAG, e.getStackTrace()
													.toString());
										}
										// Example: {"errorCode":0,...} sends 1, so progress is
										// 100, a success toast shows and the screen finishes.
										// errorCode 5 with result "x" sends 2, so progress is -1
										// and "x" is toasted.
										handler.sendEmptyMessage(errorCode == 0 ? 1 : 2);
										if (errorCode == 0) {
											showToastShortOnUi("密码修改成功");
											finish();
										} else if (errorCode == -1 || result == null) {
											showToastShortOnUi("修改失败");
										} else {
											showToastShortOnUi(result
													.toString());
										}
									}
								});
						// Dismisses the HUD once reSetPassword returns on this worker thread.
						stopProgressBar();
					}
				}).start();
			}
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch
	 * mSubmitButton. Codes: 0 → 50, 1 → 100, 2 → -1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mSubmitButton.setProgress(50);
			}
			if (msg.what == 1) {
				mSubmitButton.setProgress(100);
			}
			if (msg.what == 2) {
				mSubmitButton.setProgress(-1);
			}
		}
	};

	/*
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
	}

	/*
	 * 验证码点击事件
	 */
	public void getCodeButtonClick(View view) {
		// Only a non-empty name is required before a code is requested.
		if (mNickNameEdit.getText().toString().length() <= 0) {
			showToastShort("请输入用户名");
		} else {
			// 计时器，显示等待
			time = new TimeCount(45000, 1000, btn);
			// 45000 ms total with 1000 ms ticks; see TimeCount for the label format.
			time.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					welveliaDevice.getVerifyCode(mNickNameEdit.getText()
							.toString(), new IMessageCallback() {

						@Override
						public void onTimeOut() {
							showToastShortOnUi("请求超时，请检查网络。");
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void messageReturned(String message) {
							// Shows the raw server reply as the toast text.
							showToastShortOnUi(message.toString());
						}
					});
				}
			}).start();
		}
	}

	private void initViews() {
		mNickNameEdit = (EditText) findViewById(R.id.edit_nickName);
		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		mSecPasswordEdit = (EditText) findViewById(R.id.edit_password_second);
		mValidateCodeEdit = (EditText) findViewById(R.id.edit_message_code);
		mSubmitButton = (ActionProcessButton) findViewById(R.id.button_submit);
		mCodeButton = (ActionProcessButton) findViewById(R.id.button_code);
		// The HUD is built once; its message is then set to the submission text.
		if (mProgressHUD == null) {
			mProgressHUD = ProgressHUD.newInstance(this, "正在加载中", false, null);
		}
		mProgressHUD.setMessage("提交中");
	}

	private boolean checkInput() {

		boolean result = false;

		// Checks run in order, and the first one that fails shows its toast and leaves result
		// false. The password must be 6 to 20 characters inclusive: 5 fails, 20 passes.
		if (mNickNameEdit.getText().toString().length() <= 0) {
			showToastShort("请输入用户名");
		} else if (mPasswordEdit.getText().toString().length() < 6
				|| mPasswordEdit.getText().toString().length() > 20) {
			showToastShort("请输入6-20位密码");
		} else if (mSecPasswordEdit.getText().toString().length() <= 0) {
			showToastShort("请输入密码确认");
		} else if (mValidateCodeEdit.getText().toString().length() <= 0) {
			showToastShort("请输入验证码");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Disables the button on every tick and re-enables it with a retry label on finish, so the
		 * code cannot be re-requested during the countdown.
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
			mCodeButton.setClickable(false);
			// Integer division truncates; for example, 44999 ms left shows "44s".
			mCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
