/*
 * Shows the remaining data for one of the user's vehicles, chosen from a spinner. initSpinner
 * loads the vehicle list from mDevice on a worker thread. Selecting a vehicle, or finishing a
 * load, requests its flow info as JSON. DataLeft and PkgInfo are stored in fields, and the handler
 * writes them to the views on the UI thread. purchase opens BuyChoiceActivity and sets a static
 * flag, so onResume refreshes the flow after the user returns. onResume reloads the list when a
 * settings flag or an empty list asks for it.
 */
package com.yx.ren.fragment.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.T;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 车机流量
 * 
 */
public class CarFlowFragment extends AbsFragment {

	TextView tvFlowLef, tvFlowWarn, tvBuyThree, tvBuyTwo, tvBuyTen;
	/**
	 * Values of Message.what used by handler.
	 */
	protected static final int REFRESH_FLOW_LEFT = 1;
	protected static final int REFRESH_CARPAD = 2;
	protected static final int REFRESH_CAR_CHANGE = 3;
	/**
	 * Static, so it is shared by all instances. purchase sets it, and it is cleared after the next
	 * refresh in onResume.
	 */
	protected static boolean ISREFRESHFLOW = false;
	Spinner spinner;
	Context mContext;
	WelveliaDevice mDevice;
	List<String> data_list;
	ArrayAdapter<String> arr_adapter;
	/**
	 * Both are written on worker-thread callbacks and read by handler on the UI thread.
	 */
	private String NetPackageString;
	private String TerminalNetPackageInfos;
	private boolean isNeedGetNewInfo = false;

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH_FLOW_LEFT) {
				if (NetPackageString != null
						&& !NetPackageString.equals("null")) {
					tvFlowLef.setText(NetPackageString);
					if(TerminalNetPackageInfos.equals("null")||TerminalNetPackageInfos==null){
						
							
					}else{
					// DataLeft below 10000 shows the 10M warning. For example, "8500" shows it and
					// "20000" hides it.
					if (Long.valueOf(TerminalNetPackageInfos) < 10000) {
						tvFlowWarn.setText("剩余流量已不足10M，为了不影响您的正常使用请及时充值。");
						tvFlowWarn.setVisibility(View.VISIBLE);
					} else {
						tvFlowWarn.setVisibility(View.GONE);
					}
					}

				} else {
					tvFlowLef.setText("未获取到相关流量信息");
				}

			}

			if (msg.what == REFRESH_CARPAD) {
				// 数据适配器: a new one each time, for the list data_list now holds (initSpinner replaces
				// it); mContext, as getActivity() is null once the fragment has left its activity.
				arr_adapter = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_spinner_item, data_list);

				// 设置样式
				arr_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(arr_adapter);
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_flow_detail, container,
				false);

		mContext = getActivity();
		mDevice = new WelveliaDevice();
		data_list = new ArrayList<String>();
		tvFlowLef = (TextView) view.findViewById(R.id.flow_left_text);
		tvFlowWarn = (TextView) view.findViewById(R.id.flow_warning_text);

		spinner = (Spinner) view.findViewById(R.id.spinner_car);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {

				// The position is copied into a final local for the worker thread.
				final int index = position;
				new Thread(new Runnable() {

					@Override
					public void run() {
						final String username = SharedPreUnit
								.getInstance(mContext).getUserInfo().getNick();
						if (data_list != null) {
							// Same request and parsing as getFlowLeft, for the chosen row.
							mDevice.getFlowLeft(username, data_list.get(index)
									.toString(), new IMessageCallback() {

								@Override
								public void onTimeOut() {
									toast("请求超时，请检查网络！");

								}

								@Override
								public void onFinish() {

								}

								@Override
								public void messageReturned(String result) {
									// A parse failure is ignored, so the views keep their previous
									// text.
									try {
										JSONObject jsonObject = JSONObject
												.fromString(result);
										TerminalNetPackageInfos = jsonObject
												.getString("DataLeft").trim();
										NetPackageString = jsonObject
												.getString("PkgInfo");
										handler.sendEmptyMessage(REFRESH_FLOW_LEFT);
									} catch (

									Exception e) {

									}
								}
							});
						} else {
							toast("获取车辆信息失败！");
						}

					}
				}).start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// init does nothing here; initSpinner starts the list load.
		init();
		initSpinner();
		return view;
	}

	@Override
	protected void init() {

	}

	// 用于从购买流量界面返回后刷新流量，如果是从菜单切换过来则不会执行这一过程
	@Override
	public void onResume() {
		super.onResume();
		// True only after purchase, so switching in from the menu skips this refresh.
		if (ISREFRESHFLOW) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						final String username = SharedPreUnit
								.getInstance(mContext).getUserInfo().getNick();
						// Refreshes whichever vehicle the spinner currently shows.
						getFlowLeft(username, spinner.getSelectedItemPosition());
						ISREFRESHFLOW = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}

		try {
			// The settings flag forces a reload and is cleared afterwards; otherwise the existing
			// list is only rebound to the spinner.
			isNeedGetNewInfo = CommonSettingProvider.CarInfo.getCarFlowUpdate(mContext);
			if (isNeedGetNewInfo || data_list == null || data_list.size() == 0) {
				initSpinner();
				CommonSettingProvider.CarInfo.setCarFlowUpdate(mContext, false);
			} else {
				handler.sendEmptyMessage(REFRESH_CARPAD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置支持车辆的spinner一些基本信息
	private void initSpinner() {

		final String username = SharedPreUnit.getInstance(mContext)
				.getUserInfo().getNick();

		// Cleared on the calling thread, then replaced by the list getCarpad returns on the worker
		// thread (null when that fetch failed, so the next onResume fetches again).
		if (data_list != null)
			data_list.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Blocks this worker thread until the list arrives.
					data_list = mDevice.getCarpad(username);
					if (data_list != null) {
						handler.sendEmptyMessage(REFRESH_CARPAD);
					}
					// Flow for the first vehicle is requested right away, whatever the spinner
					// shows.
					getFlowLeft(username, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 获取流量剩余信息
	private void getFlowLeft(String username, int Position) {
		if (data_list != null) {
			mDevice.getFlowLeft(username, data_list.get(Position).toString(),
					new IMessageCallback() {

						@Override
						public void onTimeOut() {
							toast("请求超时，请检查网络！");

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void messageReturned(String result) {
							try {
								JSONObject jsonObject = JSONObject
										.fromString(result);
								TerminalNetPackageInfos = jsonObject
										.getString("DataLeft").trim();
								NetPackageString = jsonObject
										.getString("PkgInfo");
								handler.sendEmptyMessage(REFRESH_FLOW_LEFT);
							} catch (Exception e) {

							}
						}
					});
		} else {
			toast("获取车辆信息失败！");
		}
	}

	// 点击购买
	private void purchase(int payment_amount) {
		String username = SharedPreUnit.getInstance(mContext).getUserInfo()
				.getNick();
		// A missing or empty nick means not logged in; the dialog's button closes the host
		// activity.
		if (username == null || username.equals("")) {
			new AlertDialog.Builder(mContext)
					.setTitle("温馨提示")
					.setMessage("请先登录账户")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									getActivity().finish();
								}
							}).show();
		} else {

			if (spinner.getSelectedItem() == null) {
				toast("未获取到车牌信息");
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, BuyChoiceActivity.class);
				// The int is sent as text, so 30 becomes "30".
				intent.putExtra("payment_amount", payment_amount + "");
				intent.putExtra("vehicle_number", spinner.getSelectedItem()
						.toString());
				startActivity(intent);
				// Set after the launch so that returning here triggers the flow refresh in
				// onResume.
				ISREFRESHFLOW = true;
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Stores this tab as the car screen index when leaving the fragment.
		CommonSettingProvider.MainSet.setCarIndex(getActivity(),
				CommonDatas.NetFlowFragment);

	}

	private void toast(final String text) {
		// Callers run on worker threads, so the toast is posted to the UI thread; none once the
		// fragment has left its activity.
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				T.getInstance(mContext).showToast(text);

			}
		});
	}

}
