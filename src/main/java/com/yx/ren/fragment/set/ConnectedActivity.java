/*
 * Shows nearby Wi-Fi networks in a pull-to-refresh list and lets the user connect to or disconnect
 * from them. onCreate registers a receiver for Wi-Fi, network and supplicant broadcasts, then
 * builds the list. onResume and the pull-to-refresh both call operateWifi. It turns Wi-Fi on if it
 * is off; otherwise it scans, sorts the results by signal level and moves the current network to
 * the top before handing them to the adapter. Tapping a row opens an action sheet that connects
 * (directly, from a saved configuration, or after a password prompt) or disconnects. The receiver
 * then updates the labels and the adapter as the connection changes, sharing the scanResults and
 * SSID fields with the UI handlers.
 */
package com.yx.ren.fragment.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.adapter.AutoAdapter;
import com.yx.ren.utils.ActionSheetDialog;
import com.yx.ren.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.yx.ren.utils.ActionSheetDialog.SheetItemColor;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.MyListView;
import com.yx.ren.utils.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

public class ConnectedActivity extends BaseActivity{
	private Context mContext;			//上下文
	TextView tvWifiName,tvWifiStatus;
	private TextView number;
	LinearLayout llWifiCurrentLayout;
	
	/**
	 * Replaced by operateWifi and by the receiver; item clicks index into it, so it must stay in
	 * the same order as the rows the adapter shows.
	 */
	List<ScanResult> scanResults;
	MyWifiChangedReceiver receiver;
	WifiAdmin admin;
	private MyListView mListView;				//列表
	private AutoAdapter mAutoAdapter;			//适配器
	/**
	 * SSID of the current connection as reported by admin; empty or null means no Wi-Fi connection
	 * is known.
	 */
	private String SSID;
	TextView tvStatus;
	/**
	 * Set true only when changeState sees CONNECTED, and false for the other handled states.
	 */
	Boolean mFlag;
	AlertDialog.Builder builder;
	/**
	 * Passed as the type argument to CreateWifiInfo; open networks use 1 in dialog.
	 */
	private static int WIFICIPHER_WEP = 2;
	private static int WIFICIPHER_WPA = 3;
	/**
	 * Slot 0 is overwritten with the connect or disconnect label before each action sheet is
	 * built, so the sheet text follows the tapped row.
	 */
	final String[] mItems = {"链接 /断开","取消"};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_nearby);
		// The GPS prompt is shown only on devices whose model name contains "zte".
		if (isZte()) {
			initGPS();
		}
		number = (TextView) findViewById(R.id.tv_number);
		mContext = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		receiver = new MyWifiChangedReceiver();
		// onReceive runs on the main thread after onCreate returns, so admin, the adapter and the
		// views created in initView are ready before any broadcast is handled.
		mContext.registerReceiver(receiver, filter);
		initView();
	}
	private void initGPS(){
		LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// Prompts only when the GPS provider is off, offering a jump to the location settings
		// screen.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS", Toast.LENGTH_SHORT).show();
			new com.yx.ren.utils.AlertDialog(this).builder()
					.setTitle("手动打开gps开关")
					.setMsg("亲,由于你的手机系统为私人定制版，需要您手动开启gps")
					.setPositiveButton("确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 转到手机设置界面，用户设置GPS
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}
	}
	public static boolean isZte() {
		// Case-insensitive substring test: a model of "ZTE Blade" lowercases to "zte blade", which
		// contains "zte", so this returns true.
		return getDeviceModel().toLowerCase().indexOf("zte") != -1;
	}
	public static String getDeviceModel() {
		return android.os.Build.MODEL.trim();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rescans on every resume, so the list is refreshed after returning from the settings
		// screen.
		operateWifi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; the exception is only
		// logged.
		try {
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		SSID = "";
		admin = new WifiAdmin(mContext);
		tvWifiName = (TextView) findViewById(R.id.wifi_connect_name);
		tvWifiStatus = (TextView) findViewById(R.id.wifi_connect_status);
		llWifiCurrentLayout = (LinearLayout) findViewById(R.id.wifi_current_connected);
		scanResults = new ArrayList<ScanResult>();
		// The adapter starts with an empty list; later lists are supplied through refresh.
		mAutoAdapter=new AutoAdapter(mContext,scanResults);
		mListView = (MyListView) findViewById(R.id.auto_group_list);
		mListView.setAdapter(mAutoAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				tvStatus = (TextView) view.findViewById(R.id.auto_list_status);
				// An empty status text means the row is not the connected network, so the sheet
				// offers connect; any status text offers disconnect. Row positions are one ahead
				// of scanResults indices, hence position-1.
				if(tvStatus.getText().toString().equals("")){
					mItems[0] = "连接";
					dialog(scanResults.get(position-1).SSID, true, position);
				}else{
					mItems[0] = "断开";
					dialog(scanResults.get(position-1).SSID, false, position);
				}
			}
		});
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				operateWifi();
				// Completes the refresh as soon as operateWifi returns; the list is rebuilt
				// synchronously from admin.getWifiList.
				mListView.onRefreshComplete();
			}
		});
		findView(R.id.iv_setting_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void operateWifi() {
		// When Wi-Fi is off, this call only switches it on; the list is filled by a later call
		// (resume, pull-to-refresh or the supplicant broadcast).
		if (admin.isOpenWifi()) {
			// IsHaveInternet is true for any connected active network, mobile data included; in
			// that case the SSID check below decides whether a Wi-Fi row is highlighted.
			if(IsHaveInternet(mContext)){
				admin.startScan();
				SSID=admin.getWifiSSID();
				// A null or empty SSID is treated as "not connected to Wi-Fi": a plain list by
				// level with no highlighted row.
				if(SSID==null||SSID.equals("")){
					scanResults = sortByLevel(admin.getWifiList());
					number.setText(scanResults.size()+"");
					mAutoAdapter.refresh(scanResults,"","");
				}else{
					scanResults = sortByConnect(sortByLevel(admin.getWifiList()), SSID);
					number.setText(scanResults.size()+"");
					mAutoAdapter.refresh(scanResults,SSID,"已连接");
				}
			}else{
				admin.startScan();
				scanResults = sortByLevel(admin.getWifiList());
				number.setText(scanResults.size()+"");
				mAutoAdapter.refresh(scanResults,"","");
			}
		} else {
			admin.openWifi();
		}
	}
	/**
	 * connect selects the action; position is the tapped row and is converted to a scanResults
	 * index with position-1.
	 */
	public void dialog(final String ssid,final Boolean connect,final int position) {
		new ActionSheetDialog(this).builder().setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false).addSheetItem(mItems[0],SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						if(connect){
							// Three connect paths: an unknown open network gets a new config with
							// no password; an unknown secured network goes to the password prompt;
							// a known network reuses its saved configuration.
							if(!admin.IsExsitWifi(ssid)){
								if(WifiAdmin.getScanResultSecurity(scanResults.get(position-1)).equals("OPEN")){
									admin.addNetwork(admin.CreateWifiInfo(ssid, "", 1));
									number.setText(scanResults.size()+"");
									mAutoAdapter.refresh(scanResults,SSID,"正在处理");
								}else{
									inputDialog(scanResults.get(position-1));
								}
							}else{
								admin.addNetwork(admin.IsExsits(ssid));
								mAutoAdapter.refresh(scanResults,ssid,"正在处理");
								number.setText(scanResults.size()+"");
							}
						}else{
							// Disconnects the network whose id admin reports as current, then
							// clears every row's status.
							admin.disconnectWifi(admin.getNetworkId());
							mAutoAdapter.refresh(scanResults,"","");
							number.setText(scanResults.size()+"");
						}
					}

					
				}).show();
	}
	/**
	 * Reorders the given list in place into descending level and returns it. For each i it swaps
	 * with every j where list[i] is stronger. Example: [-70,-50,-60] becomes [-50,-70,-60] at i=1
	 * and [-50,-60,-70] at i=2. Cost is quadratic in the list size.
	 */
	private List<ScanResult> sortByLevel(List<ScanResult> list){
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if(list.get(i).level>list.get(j).level){
					ScanResult temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
		return list;
	}
	private void inputDialog(final ScanResult result){
		builder=new AlertDialog.Builder(mContext);
		View textEntryView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_input_psd, null);
		final EditText et_password = (EditText) textEntryView.findViewById(R.id.et_dialog_psd);
		TextView tvSingle = (TextView) textEntryView.findViewById(R.id.txt_signal_strength);
		TextView ensure = (TextView) textEntryView.findViewById(R.id.ensure);
		TextView cancle = (TextView) textEntryView.findViewById(R.id.cancle);
		TextView tvSecurity = (TextView) textEntryView.findViewById(R.id.txt_security_level);
		// Shows the strength label derived from the scan level and the raw capabilities string of
		// the scan result.
		tvSingle.setText(WifiAdmin.singlLevToStr(result.level));
		tvSecurity.setText(result.capabilities);
		final CheckBox cBox = (CheckBox) textEntryView.findViewById(R.id.cbx_show_pass);
		builder.setView(textEntryView);
		final Dialog passwordDialog = builder.create();
		cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checked shows the password in plain text; unchecked masks it again.
				if (isChecked) {
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					String password = et_password.getText().toString();
					// WEP networks use type 2; every other secured type is sent as 3. An empty
					// password is passed through unchanged.
					if(WifiAdmin.getScanResultSecurity(result).equals("WEP")){
						admin.addNetwork(admin.CreateWifiInfo(result.SSID, password+"", WIFICIPHER_WEP));
					}else{
						admin.addNetwork(admin.CreateWifiInfo(result.SSID, password+"", WIFICIPHER_WPA));						
					}
					// The dialog closes right after adding the network; the connection result
					// arrives later through the receiver's broadcasts.
					passwordDialog.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passwordDialog != null && passwordDialog.isShowing()) {
					passwordDialog.dismiss();
				}
			}
		});
		if (!passwordDialog.isShowing()) {
			passwordDialog.show();
		}
	}
	 class MyWifiChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())){
			}
			if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				Log.i("WIFI", "wifiState"+wifiState);
				switch (wifiState) {					
					case WifiManager.WIFI_STATE_ENABLED:				
						// With a zero delay the work runs after this onReceive returns. It updates
						// scanResults but does not refresh the adapter, so the new order appears
						// on the next refresh.
						new Handler().postDelayed(new Runnable() {
			     			 @Override
			     			 public void run() {
			     				admin.startScan();
			     				scanResults=sortByConnect(sortByLevel(admin.getWifiList()),SSID);
			     			 }
			     		 }, 0);
						break;
				}
			}
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					State state = networkInfo.getState();
					boolean isConnected = state == State.CONNECTED;
					Log.i(getClass().getSimpleName(), "isConnected" + isConnected);
					try {
						// With no extra info, the SSID from admin is marked connected. Otherwise
						// the surrounding quotes are stripped: "\"Home\"" has length 6 and
						// substring(1,5) gives Home. A string shorter than two characters makes
						// substring throw, and the exception is only logged.
						if (networkInfo.getExtraInfo() == null) {
							SSID=admin.getWifiSSID();
							mAutoAdapter.refresh(scanResults,SSID,"已连接");
							number.setText(scanResults.size()+"");
						} else {
							int length = networkInfo.getExtraInfo().length();
							String ssidName = networkInfo.getExtraInfo().substring(1, (length - 1));
							SSID=admin.getWifiSSID();
							changeState(networkInfo.getDetailedState(), ssidName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())){
				Boolean supplicantConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
				// Refreshes at once and again after 6000 ms, so the list picks up a connection
				// that completes after this broadcast.
				if(supplicantConnected){
					operateWifi();
					new Handler().postDelayed(new Runnable() {	
						@Override
						public void run() {
							operateWifi();
						}
					}, 6000);
				}
			}
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			}
		}
	 }
/**
 * Moves ssidName to the top, then sets the status label, mFlag and the adapter status text for the
 * state. DISCONNECTED only clears mFlag and logs; unhandled states change nothing beyond the
 * reordering.
 */
private void changeState(DetailedState aState,String ssidName ){
	scanResults= sortByConnect(scanResults, ssidName);
	if (aState == DetailedState.SCANNING) {
		tvWifiStatus.setText("正在扫描");
		mFlag =false;
		mAutoAdapter.refresh(scanResults,ssidName,"正在扫描");
		number.setText(scanResults.size()+"");
		return;
	} else if (aState == DetailedState.CONNECTING) {
		tvWifiStatus.setText("正在连接");
		mFlag =false;
		
		mAutoAdapter.refresh(scanResults,ssidName,"正在连接");
		number.setText(scanResults.size()+"");
		return;
	} else if (aState == DetailedState.OBTAINING_IPADDR) {
		tvWifiStatus.setText("正在获取ip...");
		mFlag = false;
		mAutoAdapter.refresh(scanResults,ssidName,"正在获取ip...");
		number.setText(scanResults.size()+"");
		return;
	} else if (aState == DetailedState.CONNECTED) {
		mFlag =true;
		// The name label is updated only here, so it keeps the last connected network through
		// later states.
		tvWifiName.setText(ssidName);
		tvWifiStatus.setText("已连接");
		mAutoAdapter.refresh(scanResults,ssidName,"已连接");
		number.setText(scanResults.size()+"");
	} else if  (aState == DetailedState.DISCONNECTING) {
		tvWifiStatus.setText("正在断开");
		mFlag = false;
		mAutoAdapter.refresh(scanResults,ssidName,"正在断开");
		number.setText(scanResults.size()+"");
		Log.d("wifiSupplicanState", "DISCONNECTING");
	} else if (aState == DetailedState.DISCONNECTED) {
		Log.d("wifiSupplicanState", "DISCONNECTTED");
		mFlag = false;
	} else if (aState == DetailedState.FAILED) {
		mFlag = false;
		tvWifiStatus.setText("连接失败");
		mAutoAdapter.refresh(scanResults,ssidName,"连接失败");
		number.setText(scanResults.size()+"");
		return;
	} else {
		return;
	}
}
	/**
	 * Swaps each row whose SSID matches with index 0. With matches at 2 and 4, the first lands at
	 * 0 and is then swapped out to 4, so the last match ends on top. The row displaced from the
	 * top takes the match's old index, which breaks the level order there.
	 */
	private List<ScanResult> sortByConnect(List<ScanResult> list,String wifiSSID) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).SSID.equals(wifiSSID)) {
				ScanResult scanResult = list.get(0);
				list.set(0, list.get(i));
				list.set(i, scanResult);
			}
		}
		return list;
	}
	@Override
	public void onClick(View arg0) {
				
	}
	/**
	 * True only when an active network exists and reports connected, of any transport; any
	 * exception while querying yields false.
	 */
	public static boolean IsHaveInternet(final Context context){        
        boolean retVal = false;              
        try{    
            ConnectivityManager manger=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    
            NetworkInfo info=manger.getActiveNetworkInfo();
            retVal=((info != null) && info.isConnected());   
       }catch(Exception e){     
                         
       }    
       return retVal;        
    }
}
