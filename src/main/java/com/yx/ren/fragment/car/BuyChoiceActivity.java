/*
 * Lets the user pay for a vehicle data package, either from the account balance or through Alipay,
 * and top up the account through Alipay. The amount and vehicle come in as intent extras, and the
 * balance is reloaded on every resume. Network calls run on worker threads through mDevice, and
 * results come back to the UI through mHandler. Every payment first gets an order number from
 * getOutTradeNo, which also submits the order details on its own thread. Account payments then
 * call PayByAccount; Alipay payments fetch a signed order string before starting PayTask.
 */
package com.yx.ren.fragment.car;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.yx.ren.fragment.alipay.PayResult;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.T;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.security.SecureRandom;
import java.util.Random;

/**
 *@说明：选择支付方式界面
 *@作用：选择支付方式，进行支付
 */
public class BuyChoiceActivity extends BaseActivity {
	
	TextView tvRechange;		//充值text控件
	TextView tvAlipay;			//支付宝text控件
	TextView accounttxt;		//剩余金额text控件
	RadioGroup radioGroup;		//radio group控件
	/**
	 * Created once in onCreate and shared by every worker thread below for the balance, order,
	 * signing and account-payment requests.
	 */
	WelveliaDevice mDevice;
	Context mContext;			//上下文
	ProgressDialog progressDialog;//加载框
	AlertDialog.Builder builder;//alert builder
	
	/**
	 * Written on a worker thread in getAccount's callback and read on the UI thread when
	 * REFRESH_BALANCE is handled.
	 */
	String balance;				//余额
	String vehicle_number;		//车牌号
	String payment_amount;		//支付金额
	
	/**
	 * Stays -1 until a radio button is checked, and pay() refuses to proceed while it is -1.
	 * getOutTradeNo sends its current value as text; a recharge is always paid by Alipay and sends "1".
	 */
	int payment_from= -1;		//0:账户余额 1：支付宝
	/**
	 * Passed as rechargetype: PAYTYPEACCOUNT marks an account top-up, and PAYTYPEFLOW marks a
	 * data-package purchase, whichever way it is paid.
	 */
	public static final String PAYTYPEACCOUNT="0";
	public static final String PAYTYPEFLOW="1";
	/**
	 * Values of Message.what that mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;		//支付结果
	private static final int SDK_CHECK_FLAG = 2;	//检查结果
	private static final int REFRESH_BALANCE = 3;	//刷新余额
	
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity (the UI
	 * thread); worker threads post here to touch views or finish.
	 */
	private Handler mHandler = new Handler(){

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Parses the raw string that PayTask.pay returned.
				PayResult payResult = new PayResult((String)msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					T.getInstance(mContext).showToast("支付成功");
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						T.getInstance(mContext).showToast("支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						T.getInstance(mContext).showToast("支付失败");

					}
				}
				break;
			case SDK_CHECK_FLAG:
				T.getInstance(mContext).showToast("检查结果为：" + msg.obj);
				break;
			case REFRESH_BALANCE:
				// For example, a balance of "12.5" is shown as "12.5元".
				accounttxt.setText(balance+"元");
				break;
			default:
				break;
			}
		};
			
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_choice);
		
		mContext=BuyChoiceActivity.this;
		
		mDevice=new WelveliaDevice();
		tvRechange=(TextView)findViewById(R.id.text_account_recharge);
		accounttxt=(TextView)findViewById(R.id.text_account_left);
		
		Intent intent=getIntent();
		
		// Both extras are strings; CarFlowFragment.purchase sends the amount as text such as "30".
		payment_amount=intent.getStringExtra("payment_amount");
		vehicle_number=intent.getStringExtra("vehicle_number");
		radioGroup=(RadioGroup)findView(R.id.radiogroup_choice);
		
		//radio checked listener
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves payment_from as it was.
				if(checkedId==R.id.rb_account)
					payment_from=0;
				else if(checkedId==R.id.rb_alipay)
					payment_from=1;
					
			}
		});
		
		//账户充值界面 
		tvRechange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText input = new EditText(mContext);
				 // The text is passed on exactly as typed and becomes total_fee for the Alipay
				 // order.
				 input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			        input.setHint("请输入充值金额");
		        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		        builder.setView(input).setNegativeButton("取消", null);
		        builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Top-ups always go through Alipay in createOrder, whatever radio button
		            	// is checked.
		            	createOrder("账户充值", "账户充值", input.getText().toString(), PAYTYPEACCOUNT);
		            }
		        });
		        builder.show();
			}
		});
		tvAlipay=(TextView)findViewById(R.id.btn_pay_toailpay);
		tvAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});

		findView(R.id.iv_setting_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	
	/**
	 * Clicks are handled by the listeners set in onCreate, so this override does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The balance is reloaded on every return to this screen, for example after an Alipay
		// top-up.
		getAccount();
	}
	
	//确定支付按钮
	private void pay(){
			// Nothing is sent until a payment method is chosen; the dialog only asks for one.
			if(payment_from==-1){
				new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("请选择支付方式")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialoginterface, int i) {
				                        	dialoginterface.dismiss();
				                        }
				                    }).show();
				return;
			}
			
			if(payment_from==0){
				// 账户扣款
				new AlertDialog.Builder(this)
				.setMessage("使用账户余额付款")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								// Making the order number also submits the order info in the background.
								final String orderKey= getOutTradeNo(PAYTYPEFLOW,payment_amount);
								// The loading dialog is closed by whichever PayByAccount callback
								// fires.
								beginloading();
								new Thread(new Runnable() {

									@Override
									public void run() {
										final String username = SharedPreUnit
												.getInstance(mContext)
												.getUserInfo().getNick();
										mDevice.PayByAccount(username, payment_amount, orderKey, vehicle_number, new IMessageCallback() {
											
											@Override
											public void onTimeOut() {
												showToastShortOnUi("请求超时，请检查网络！");
												endloading();
											}
											
											@Override
											public void onFinish() {
												endloading();
												
											}
											
											@Override
											public void messageReturned(String result) {
												// Whatever text the server returns is shown, and the
												// screen closes regardless of its content.
												showToastLongOnUi(result.toString());
												endloading();
												finish();
											}
										});
									}
									
								}).start();
								// Closes the confirmation at once while the request continues in
								// the background.
								dialoginterface.dismiss();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
				
			}else{
				try {
						// Alipay purchase of the data package, using the amount from the intent.
						createOrder("车机流量购买", "流量包每年12月31日前有效，次年1月1日清零。", payment_amount, PAYTYPEFLOW);
					} catch (Exception e) {
						return;
					}
			}
			
			
		
	}
	
	/**
	 * create the order info. 创建订单信息
	 */
	private void createOrder(final String subject, final String body, final String total_fee, final String rechargetype){
		// Signing runs on one worker thread, and the blocking PayTask.pay runs on a second. Its
		// result reaches mHandler as SDK_PAY_FLAG. Timeouts and signing failures give the user no
		// feedback.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mDevice.getOrderSign(
						getOutTradeNo(rechargetype,total_fee)
						, subject,
						total_fee, body, new IMessageCallback() {
							
							@Override
							public void onTimeOut() {
								
							}
							
							@Override
							public void onFinish() {
								
							}
							
							//获取订单信息成功后执行的动作
							@Override
							public void messageReturned(final String info) {
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
												PayTask alipay = new PayTask(BuyChoiceActivity.this);
												// 调用支付接口，获取支付结果
												String result = alipay.pay(info, true);

												// The result string goes to the UI thread, where
												// PayResult reads its status.
												Message msg = new Message();
												msg.what = SDK_PAY_FLAG;
												msg.obj = result;
												mHandler.sendMessage(msg);
											}
									};

									Thread payThread = new Thread(payRunnable);
									payThread.start();
							}
						});
			}
		}).start();
	}
	
	/**
	 * Shows the Alipay SDK version as a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		T.getInstance(mContext).showToast(version);
	}
	
	
	//获取订单号
	private String getOutTradeNo(final String rechargetype,final String price) {
		// Builds a 15-character order number: 10 date digits plus 5 random digits.
		// nextInt(89999)+10000 is always 10000–99998, so for example "0314093005" + "48213" gives
		// "031409300548213", and substring(0,15) keeps it whole.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new SecureRandom();
		key = key +(r.nextInt(89999)+10000);
		key=key.substring(0,15);
				
		final String username = SharedPreUnit
				.getInstance(mContext)
				.getUserInfo().getNick();
		final String key2=key;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A top-up sends "1" as the method; otherwise payment_from is sent as text. The
				// submit is not awaited, so the key is returned before the server has the order.
				mDevice.submitOrderInfo(username, vehicle_number, price, PAYTYPEACCOUNT.equals(rechargetype) ? "1" : payment_from+"", key2, rechargetype);
				
			}
		}).start();
		return key;
	}
	
	//获取账户余额
	private void getAccount() {
		// The request runs on a worker thread, and the view is updated through REFRESH_BALANCE.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String username = SharedPreUnit
						.getInstance(mContext)
						.getUserInfo().getNick();
				mDevice.getAccount(username, new IMessageCallback() {
					
					@Override
					public void onTimeOut() {
						
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void messageReturned(String result) {
						// An exception while storing the balance is printed, and the old text
						// stays on screen.
						try {
							balance=result.toString();
							mHandler.sendEmptyMessage(REFRESH_BALANCE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
		

	}

	
	@Override
	protected void beginloading() {
		// Each call makes a new dialog; endloading dismisses only the most recent one. Because it
		// is cancelable, the back key can close it early.
		progressDialog=new ProgressDialog(BuyChoiceActivity.this);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected void endloading() {
		// The check lets endloading be called before any beginloading.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
		
	
	
	

}
