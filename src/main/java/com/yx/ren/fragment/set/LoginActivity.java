/*
 * Implements the login screen. loginButtonClick checks for a network and a non-empty password,
 * then runs MobileUserMgr.login on a worker thread and posts message 0 (success) or 400 (failure)
 * to the main-thread handler, which shows a toast, records the login status and closes the HUD. On
 * success the same thread also posts the phone's MAC address and, when a UserInfo is stored, asks
 * for a uid and avatar URL. It saves the uid, keeps the URL in imgUrl and starts MyTask, which
 * downloads the image to external storage. errCode, imgUrl and httpUtils are fields shared by the
 * worker thread, the HTTP callbacks and the handler.
 */
package com.yx.ren.fragment.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.social.MobileUserMgr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yx.ren.constant.Constant;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.ProgressHUD;
import com.yx.ren.utils.SharedPreferenceUtils;
import com.yx.ren.utils.TipDialogHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class ： 登陆
 * 
 */
public class LoginActivity extends BaseActivity {

	private ProgressDialog progressDialog;

	private TextView tv_delete, tv_delete2;

	private TextView tv_register, button_commit, btn_recharge;

	private ImageView iv;

	private EditText mPhoneNumberEdit;
	private EditText mPasswordEdit;
	private ProgressHUD mProgressHUD;
	private TipDialogHUD mTipHUD;
	
	/**
	 * Singleton fetched at the end of onCreate. Click listeners can only fire after onCreate
	 * returns, so loginButtonClick always sees it set.
	 */
	MobileUserMgr mMobileUserMgr;
	
	/**
	 * Written by the login worker thread before it sends message 400, and read by the handler when
	 * that message arrives.
	 */
	int errCode;
	
	   /** 图像地址 */
    private String imgUrl="";
    /**
     * Created lazily on the first successful login and reused for both POST requests.
     */
    private HttpUtils httpUtils;
    /**
     * Starts true and is set true again on every edit of the phone field. showHeadImage refreshes
     * the avatar only while it is true.
     */
    private boolean numberChanged=true;
    
    /**
     * True only when the launching intent carries extra "123" with value 2. In that case MyTask
     * skips SetActivity.refresh after the download.
     */
    boolean fromAutoLogin=false;
    
	/**
	 * Created on the UI thread as a field initialiser, so messages from the worker thread are
	 * handled on the main thread. Code 0 means login succeeded and 400 means any non-zero errCode.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToastShort("登录成功");
				CommonSettingProvider.MainSet.setLoginStatus(LoginActivity.this, true);	
				finish();
			}
			if (msg.what == 400) {
				CommonSettingProvider.MainSet.setLoginStatus(LoginActivity.this, false);	
				if (errCode == 113) {
					// the binding logs in with the stored account: store the one just typed
					SharedPreUnit.getInstance(LoginActivity.this).saveUserInfo(new UserInfo("", mPhoneNumberEdit.getText().toString(), mPasswordEdit.getText().toString(), ""));
					loadNext(BindPhoneNumberActivity.class);
					showToastShort("未绑定手机号");
					finish();
				}	
				else if(errCode==Constant.USER_NOT_EXISTS){
					showToastShort("用户不存在");
				}
				else if(errCode==Constant.PASSWORD_ERROR){
					showToastShort("密码错误");
				}else if(errCode==1){
					showToastShort("用户登录时出错，返回信息为空。");
				}else {
					showToastShort("未知错误");
				}				
			}
			// Runs for every message, so the HUD opened by loginButtonClick is always dismissed
			// once a result arrives.
			stopProgressBar();
		}
	};

	private boolean isTrue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The default of 1 applies when the extra is absent, so only an explicit 2 marks an
		// auto-login launch.
		if(getIntent().getIntExtra("123", 1)==2){
			fromAutoLogin=true;
		}else{
			fromAutoLogin=false;
		}
		initViews();
		mMobileUserMgr = MobileUserMgr.getInstance();
	}

	@Override
	public void onClick(View v) {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen resumes it marks the car info for update, whether or not a login
		// happens.
		CommonSettingProvider.CarInfo.setCarInfoUpdate(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both early returns show the tip dialog and leave the progress HUD closed. Only a passing
	 * check starts the background login.
	 */
	public void loginButtonClick(View view) {
		if (!this.IsHaveInternet(this.getApplication())) {
			mTipHUD.setMessage("请检查网络连接");
			showTipBar();
			return;
		}
		// Only the password is checked. An empty phone number still reaches MobileUserMgr.login.
		if (mPasswordEdit.getText().toString().equals("")) {
			mTipHUD.setMessage("请输入密码");
			showTipBar();
			return;
		}
		showProgressBar();
		// The login runs off the main thread. The EditText contents are read inside the runnable,
		// at the moment it starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String username = mPhoneNumberEdit.getText().toString();
				String password = mPasswordEdit.getText().toString();
				// errCode is assigned before any message is sent, so the handler reads the value
				// from this attempt.
				errCode = mMobileUserMgr.login(username, password);

				if (errCode == 0) {
					// The success message is queued first, so the activity may already be
					// finishing while the MAC and user-info requests below are still in flight.
					handler.sendEmptyMessage(0);
					// 登录成功后把手机MAC地址上传到服务器
            		String strMac = SharedPreUnit.getInstance(getApplicationContext()).getMobileMacAddress();
            		if(httpUtils==null){
            			httpUtils=new HttpUtils();
            		}
            		RequestParams macParams=new RequestParams();
            		macParams.addBodyParameter("mac_name", strMac);
            		macParams.addBodyParameter("phone_name", username);
            		 // The upload's outcome only affects a toast. A network failure is ignored by
            		 // the empty onFailure.
            		 httpUtils.send(HttpRequest.HttpMethod.POST, "https://uc.example/member/android1/mac.php", macParams, new RequestCallBack<String>() {

  						@Override
  						public void onFailure(HttpException arg0, String arg1) {
  						}

  						@Override
  						public void onSuccess(ResponseInfo<String> json) {
  							String result = json.result;
  							try {
								JSONObject reply=new JSONObject(result);
								String states=reply.getString("states");
								// Any "states" value other than "0" shows the failure toast. A
								// reply without "states" or one that is not JSON throws
								// JSONException, which is only printed.
								if(!states.equals("0")){
									showToastShort("上传mac地址失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
  						}
  					});
            		
            		
            		// Reads the UserInfo saved in SharedPreUnit, which the handler also writes for
            		// error 113. When it is null, no uid or avatar request is made.
            		UserInfo userInfo = SharedPreUnit.getInstance(LoginActivity.this).getUserInfo();

					if (userInfo != null) {

						if (httpUtils == null) {
							httpUtils = new HttpUtils();
						}
						RequestParams parms = new RequestParams();
						// The stored nick is sent as the username and later becomes the avatar
						// file name.
						parms.addBodyParameter("username", userInfo.getNick());
						httpUtils.send(HttpRequest.HttpMethod.POST, SharedPreferenceUtils.getUrl, parms, new RequestCallBack<String>() {

							   

							    @Override
							    public void onSuccess(ResponseInfo<String> json) {
							        String msg = json.result;
							     Log.i("123", "login----"+msg);
							        
							        JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(msg);
										// On "0" both "uid" and "img" must be present. If either
										// is missing, getString throws and MyTask never starts.
										// For any other state the raw response is toasted.
										if(jsonObject.getString("states").equals("0")){
										String uid=jsonObject.getString("uid");
										SharedPreferenceUtils.setUid(LoginActivity.this, uid);
										imgUrl=jsonObject.getString("img");
										// imgUrl is assigned before execute, so the download task
										// reads the URL from this reply.
										new MyTask().execute(userInfo.getNick());
										}else{
											Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
							        
							    }

							   
							    @Override
							    public void onFailure(HttpException error, String msg) {
							    }
						});
					}
            		
				} else {
					handler.sendEmptyMessage(400);
				}
			}
		}).start();
	}

	public void registerButtonClick(View view) {
		loadNext(RegisterActivity.class);
	}

	public void backButtonClick(View view) {
		finish();
	}

	private void initViews() {
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete2 = (TextView) findViewById(R.id.tv_delete2);
		tv_register = (TextView) findViewById(R.id.tv_register);
		button_commit = (TextView) findViewById(R.id.button_commit);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);

		mPhoneNumberEdit = (EditText) findViewById(R.id.edit_phoneNumber);
		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		
		iv = (ImageView) findViewById(R.id.iv);

		// Each HUD is created only on first use, and its initial message is then overwritten.
		if (mProgressHUD == null) {
			mProgressHUD = ProgressHUD.newInstance(this, "正在加载中", false, null);
		}
		mProgressHUD.setMessage("登录中");

		if (mTipHUD == null) {
			mTipHUD = TipDialogHUD.newInstance(this, "正在加载中", true, null);
		}
		mTipHUD.setMessage("");

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhoneNumberEdit.setText("");
			}
		});

		tv_delete2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPasswordEdit.setText("");
			}
		});
		
		tv_register.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				registerButtonClick(null);
			}
		});
		
		button_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginButtonClick(null);
			}
		});
		
		btn_recharge.setOnClickListener(new View.OnClickListener(){
			 @Override
              public void onClick(View v){
				 loadNext(ReSetPasswordActivity.class);
              }
		 });
		
		// Only onTextChanged does anything. It marks the number as changed on every edit.
		mPhoneNumberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				numberChanged=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				

			}
		});
	}
	
	/** 设置头像*/
    protected void showHeadImage() {
            // With number "123" it looks for <external storage>/123.jpg. An empty field or a
            // missing file falls back to R.drawable.head.
            if(numberChanged){
                String num=mPhoneNumberEdit.getText().toString();
                if(TextUtils.isEmpty(num))
                {
                    iv.setImageResource(R.drawable.head);
                }
                else{
                    File file=new File(Environment.getExternalStorageDirectory()+File.separator+num+".jpg");
                    if(file.exists()){
                        iv.setImageURI(Uri.fromFile(file));
                    }else{
                        iv.setImageResource(R.drawable.head);
                    }
                   
                }
                }
    }

	public void showTipBar() {
		if (mTipHUD == null || !mTipHUD.isShowing()) {
			mTipHUD.show();
		}
	}

	public void stopTipBar() {
		if (mTipHUD != null && mTipHUD.isShowing()) {
			mTipHUD.dismiss();
		}
	}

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

	/**
	 * This ProgressDialog is separate from mProgressHUD and can be cancelled. endloading dismisses
	 * it if it was ever created.
	 */
	@Override
	protected void beginloading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登录中...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected void endloading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private void tipDialog(String msg) {
		// Closes the loading dialog first so it does not stay on screen under the alert.
		endloading();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/** 判断是否有网络连接 */
	public static boolean IsHaveInternet(Context context) {
		// Stays false when there is no active network, when the network is not connected, or when
		// the lookup throws.
		boolean flag = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);// 获得网络连接服务
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		// Back goes to the home screen instead of finishing, so this activity stays in its task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);

	}

    /**
     * Downloads imgUrl to <external storage>/<name>.jpg in the background and hands the name to
     * onPostExecute.
     */
    class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... name) {
            InputStream is = null;
            FileOutputStream out = null;
            try {
                File dir = Environment.getExternalStorageDirectory();
                File target = new File(dir + File.separator + name[0] + ".jpg");
                String dirPath = dir.getCanonicalPath();
                // The trailing separator stops the prefix test below from accepting a sibling
                // directory such as "/storage/emulated/0x" for the base "/storage/emulated/0".
                if (!dirPath.endsWith(File.separator)) {
                    dirPath = dirPath + File.separator;
                }
                // A name such as "../a" resolves outside external storage, so it returns before
                // any network access. The name "a" resolves to <dir>/a.jpg and passes.
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    return name[0];
                }
                URL url = new URL(imgUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(5000);
                // Only a 200 response creates the file. Any other status leaves it untouched, and
                // the name is still returned.
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    out = new FileOutputStream(target);
                    byte[] buf = new byte[1024];
                    // Copies the stream in 1024-byte chunks until read returns -1 at end of
                    // stream.
                    while (true) {
                        int i = is.read(buf);
                        if (i == -1) {
                            break;
                        }
                        out.write(buf, 0, i);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed separately, so a failure closing one still lets the other
                // close.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // The name is returned even when the download failed, so onPostExecute runs the same
            // way either way.
            return name[0];
        }
		@Override 
       protected void onPostExecute(String result) {
           Log.i("123", "login---"+result);
           // The SetActivity refresh happens only when the screen was not opened by auto-login.
           if(!fromAutoLogin){
           SetActivity.refresh(result);}
           super.onPostExecute(result);
       }

    }
}
