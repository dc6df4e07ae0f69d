/*
 * Shows the remaining data for one car and lets the user buy a top-up. onCreate reads the licence
 * number from the "number" extra and calls initSpinner, whose worker thread loads the user's car
 * list with getCarpad and then asks for the remaining data through getFlowLeft. Results reach the
 * screen through handler: REFRESH_CARPAD rebuilds the spinner from data_list, and
 * REFRESH_FLOW_LEFT shows the package text and low-data warning from the two fields the callback
 * filled. The radio group sets chargeNum, commit passes it to purchase, and purchase raises
 * ISREFRESHFLOW so the next onResume reloads the figures.
 */
package com.yx.ren.fragment.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.T;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class CarThreeActivity extends AutoLayoutActivity {

	protected static final int REFRESH_FLOW_LEFT = 1; // refresh remained flow left
	protected static final int REFRESH_CARPAD = 2; // refresh spinner
	protected static final int REFRESH_CAR_CHANGE = 3;

	/**
	 * Static, so it outlives this instance; it is cleared only after getFlowLeft has been called,
	 * so with an empty number it stays true and every onResume tries again.
	 */
	protected static boolean ISREFRESHFLOW = false;
	TextView tvFlowLef;
	TextView tvFlowWarn;
	/**
	 * Read from CommonSettingProvider.CarInfo in onResume; when true the car list is fetched
	 * again.
	 */
	private boolean isNeedGetNewInfo = false; // when set car,need refresh flow info
	Context mContext;
	WelveliaDevice mDevice;
	String number = ""; // car license number

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_detail);
		
		rg = (RadioGroup) findViewById(R.id.radiogroup);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the three buttons leave chargeNum as it was; checking rb1 just
				// after registering fires this listener, so chargeNum starts at 10 rather than 0.
				switch (checkedId) {
				case R.id.rb1:
					chargeNum = 10;
					break;

				case R.id.rb2:
					chargeNum = 20;
					break;

				case R.id.rb3:
					chargeNum = 30;
					break;
				}
			}
		});
		// 默认选中第一项
		rg.check(R.id.rb1);
		
		back = (ImageView) findViewById(R.id.iv_setting_back);
		// Without the extra, number stays empty and the data area shows the no-licence notice
		// instead of querying.
		if (getIntent().getStringExtra("number") != null)
			number = getIntent().getStringExtra("number");
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mContext = this;
		mDevice = new WelveliaDevice();
		data_list = new ArrayList<String>();
		tvFlowLef = (TextView) findViewById(R.id.flow_left_text);
		tvFlowWarn = (TextView) findViewById(R.id.flow_warning_text);
		spinner=(Spinner) findViewById(R.id.spinner_car);
		initSpinner();
	}

	Spinner spinner;
	List<String> data_list;
	ArrayAdapter<String> arr_adapter;

	@Override
	public void onResume() {
		super.onResume();
		if (ISREFRESHFLOW) {
			new Thread(new Runnable() {
				public void run() {
					try {
						String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();
						// The UI is only changed through post, since this runs on a worker thread.
						if(TextUtils.isEmpty(number)){
							tvFlowLef.post(new Runnable() {
								
								@Override
								public void run() {
									tvFlowLef.setText("未获取到相关流量信息,请检查是否绑定车牌");
									tvFlowLef.setVisibility(View.VISIBLE);
								}
							});
							return;
						}else{
							getFlowLeft(username);
						}
						ISREFRESHFLOW = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		try {
			isNeedGetNewInfo = CommonSettingProvider.CarInfo.getCarFlowUpdate(mContext);
			// The list is fetched again when the car settings were changed elsewhere or no list is
			// held (null after a failed fetch, empty before one returns); the flag is then reset
			// so the next resume only redraws through REFRESH_CARPAD.
			if (isNeedGetNewInfo || data_list == null || data_list.size() == 0) {
				initSpinner();
				CommonSettingProvider.CarInfo.setCarFlowUpdate(mContext, false);
			}else{
				handler.sendEmptyMessage(REFRESH_CARPAD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initSpinner() {
		final String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();
		// Runs on the main thread before the worker replaces the list with the server's result (null
		// when that fetch failed, so the next onResume fetches again).
		if(data_list != null)
			data_list.clear();
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// getCarpad runs here, off the main thread; a null result sends no redraw and
					// makes getFlowLeft report the car lookup as failed.
					data_list = mDevice.getCarpad(username);
					if(data_list != null)
						handler.sendEmptyMessage(REFRESH_CARPAD);
					if(TextUtils.isEmpty(number)){
						tvFlowLef.post(new Runnable() {
							
							@Override
							public void run() {
								tvFlowLef.setText("未获取到相关流量信息,请检查是否绑定车牌");
								tvFlowLef.setVisibility(View.VISIBLE);
							}
						});
					}else{
						getFlowLeft(username);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	private String NetPackageString;

	private String TerminalNetPackageInfos;

	private int chargeNum = 0;

	private RadioGroup rg;

	private ImageView back;

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == REFRESH_FLOW_LEFT){
				// The text "null" counts as no data, the same as a null field.
				if(NetPackageString!=null&&!NetPackageString.equals("null")){
					tvFlowLef.setText(NetPackageString);
					if(!TerminalNetPackageInfos.equals("null")&&TerminalNetPackageInfos!=null){
						// DataLeft is compared as a number: "8500" shows the warning, "12000"
						// hides it.
						if( Long.valueOf(TerminalNetPackageInfos)<10000){
							tvFlowWarn.setText("剩余流量已不足10M，为了不影响您的正常使用请及时充值。");
							tvFlowWarn.setVisibility(View.VISIBLE);
						}else{
							tvFlowWarn.setVisibility(View.GONE);
						}
					}
				}else{
					tvFlowLef.setText("未获取到相关流量信息");
				}
			}
			if(msg.what == REFRESH_CARPAD){
		        //将可选内容与ArrayAdapter连接起来 (a new adapter each time: initSpinner replaces data_list)
				arr_adapter = new ArrayAdapter<String>(CarThreeActivity.this, android.R.layout.simple_spinner_item, data_list);
		        //设置下拉列表的风格 
		        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        //将adapter 添加到spinner中
		        spinner.setAdapter(arr_adapter);
			}
		};
	};
	
	public void commit(View view) {
		// Does nothing while chargeNum is 0, before any amount is checked.
		if(chargeNum > 0)
			purchase(chargeNum);
	}

	/** 获取流量剩余 */
	private void getFlowLeft(String username) {
		// Called on worker threads, so failures go through toast, which posts to the UI thread.
		if (data_list != null) {
			mDevice.getFlowLeft(username,
					number, new IMessageCallback() {
						@Override
						public void onTimeOut() {
							toast("请求超时，请检查网络！");
						}

						@Override
						public void onFinish() {

						}


						@Override
						public void messageReturned(String result) {
							

						JSONObject jsonObject;
						try {
							jsonObject = JSONObject
									.fromString(result);
							
							// DataLeft is trimmed so Long.valueOf in the handler accepts it; a
							// parse error or missing key is swallowed and the previous text stays.
							TerminalNetPackageInfos = jsonObject.getString("DataLeft").trim();
							NetPackageString = jsonObject.getString("PkgInfo");
							
							handler.sendEmptyMessage(REFRESH_FLOW_LEFT);
						
						} catch (Exception e) {
						}
						}
					});
		} else
			toast("获取车辆信息失败！");
	}

	/** 购买流量 */
	private void purchase(int payment_amount) {
		String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();
		// An empty nick is treated as not logged in; the dialog's button then closes this screen.
		if(username != null && !username.equals("")){
			if(number != null && !number.equals("")){
				Intent intent = new Intent();
				intent.setClass(mContext, BuyChoiceActivity.class);
				// The amount goes as a string, so 20 becomes "20", with the licence under
				// vehicle_number; ISREFRESHFLOW then makes the return to this screen reload the
				// figures.
				intent.putExtra("payment_amount", payment_amount + "");
				intent.putExtra("vehicle_number", number);
				startActivity(intent);
				ISREFRESHFLOW = true;
			}else{
				toast("未获取到车牌信息");
			}
		}else{
			new AlertDialog.Builder(mContext)
			.setTitle("温馨提示").setMessage("请先登录账户")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					finish();
				}

			}).show();
		}
	}

	private void toast(final String text) {
		// Posts to the UI thread because callers include the worker threads and the
		// IMessageCallback methods.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				T.getInstance(mContext).showToast(text);
			}
		});
	}
}
