/*
 * Runs the app's main tabbed screen. Nine fragments in three groups (car, media, calls and
 * location) are switched by a bottom radio group and three title buttons, and a drop-down menu
 * offers settings, update, QR scan, business card and exit. At creation it checks for an update,
 * registers connectivity and phone receivers, attaches link, phone and social callbacks to the SDK
 * objects and logs in with stored credentials. Callbacks and worker threads hand UI work to the
 * main-thread handler by message code. Static fields (tab adapter, tab views, listFriends,
 * UserLocation, IsConnectedTerminal) let other code drive the screen and read shared location
 * data. Wifi changes open or drop the car-unit link, and incoming calls are forwarded to that
 * unit.
 */
package com.yx.ren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.eaxinmobile.R;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.WelveliaPhone;
import com.welvelia.mobile.WelveliaSocial;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.NetUtils;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.application.WifiUtils;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.welvelia.mobile.social.MobileUserMgr;
import com.google.gson.Gson;
import com.google.resting.json.JSONException;
import com.google.resting.json.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.yx.checkupdate.dialog.MainActivity;
import com.yx.ren.adapter.FragmentTabAdapter;
import com.yx.ren.bean.LastLocationRecord;
import com.yx.ren.bean.Record;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.constant.Constant;
import com.yx.ren.fragment.car.CarFlowFragment;
import com.yx.ren.fragment.car.CarInfoFragment;
import com.yx.ren.fragment.car.CarNewFragment;
import com.yx.ren.fragment.media.ListFragment;
import com.yx.ren.fragment.media.MusicLastFragment;
import com.yx.ren.fragment.media.PlayFragment;
import com.yx.ren.fragment.ren.BoHaoFragment;
import com.yx.ren.fragment.ren.LocationFragment;
import com.yx.ren.fragment.ren.RecordFragment;
import com.yx.ren.fragment.ren.ScanFragment;
import com.yx.ren.fragment.set.ConnectedActivity;
import com.yx.ren.fragment.set.LoginActivity;
import com.yx.ren.fragment.set.SetActivity;
import com.yx.ren.fragment.update.UpdateTabMainActivity;
import com.yx.ren.tdc.activity.ActivityBindDeviceByScan;
import com.yx.ren.tdc.activity.MipcaActivityCapture;
import com.yx.ren.utils.AlertDialog;
import com.yx.ren.utils.BeepUtil;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.MyUtil;
import com.yx.ren.utils.SampleGuest;
import com.yx.ren.utils.SharedPreferenceUtils;
import com.yx.ren.utils.T;
import com.yx.ren.utils.WindowUtils;
import com.yx.ren.utils.ZipHelpUtil;
import com.yx.ren.utils.encode.CreateCodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint({ "NewApi", "HandlerLeak", "ShowToast" })
public class MainTabActivityNew extends FragmentActivity implements OnClickListener {

	private final static String TAG = "MainTabActivity";
	private TextView bar_layout_tv2;

	GestureDetector gestureDetector;
	// Latest known position per user id, stored as "longitude_latitude"; for example longitude
	// 116.4 and latitude 39.9 become "116.4_39.9". Being static, it outlives this activity
	// instance.
	public static Map<String, String> UserLocation = new HashMap<String, String>();
	// Shared list of location-sharing peers; each map holds Name, Type and PhoneName, and
	// addFriendList matches entries by PhoneName, so each number appears at most once.
	public static List<Map<String, String>> listFriends = new ArrayList<Map<String, String>>();
	// Cleared by the showLocation* methods before they check radioButton_d; while it is false,
	// addFriendList adds and updates nothing.
	public static boolean isShowLocationFrament = true; // 标志位 避免重复打开位置片段

	private static RadioGroup mRadioGroup;
	// Order matters: a fragment's position here is the tag number given to showTagFragment, so 6
	// is the play fragment and 7 the scan fragment.
	public List<Fragment> mFragments = new ArrayList<Fragment>();

	public static Button tab_Button_a;
	public static Button tab_Button_b;
	public static Button tab_Button_c;

	RadioButton radioButton_a;
	RadioButton radioButton_b;
	public static RadioButton radioButton_c;
	public static RadioButton radioButton_d;

	static ImageView tab_Button_d;
	static ImageView tab_Button_show;

	// Static so the static show and select methods can switch tabs; it is assigned only in
	// onCreate, so those methods need onCreate to have run first.
	public static FragmentTabAdapter mTabAdapter;
	PopupWindow popupWindow;

	MusicLastFragment mGroupFragment;
	RecordFragment mRecordFragment;

	CarInfoFragment mCarInfoFragment;
	CarNewFragment mCarStatusFragment;
	CarFlowFragment mNetFlowFragment;

	ListFragment mListFragment;
	BoHaoFragment mBoHaoFragment;
	PlayFragment mPlayFragment;
	ScanFragment mScanFragment;
	LocationFragment mLocationFragment;

	WindowManager wm;
	Context mContext;
	MobileUserMgr mMobileUserMgr;
	private PhoneReceiver mPhoneReceiver;

	// Set when the phone rings or goes off-hook; the next idle state reads it to know that a call
	// has just ended.
	boolean hasComingCall = false;
	// Set when a call ends and consumed by handler message 2, so the post-call popup appears at
	// most once per finished call.
	boolean fromCallBoolean = false;

	private static RelativeLayout rlayout;
	private RelativeLayout bar_window;
	private NotificationManager nManager;
	private Notification notification;
	private PendingIntent pIntent;

	// Value from remoteAcceptPositionShareRequest, read when handler message 3 opens the location
	// tab.
	private String phoneNumber;
	// Number requested through iPhoneCallback.callRequest, dialled when handler message 1 runs.
	private String callNumber;
	// Number of the last ringing or dialled call; used when the idle event carries an empty number
	// and passed to the post-call popup.
	private String comingName;

	private TextView tv_isConnected;
	private HttpUtils httpUtils;
	private ImageView iv_head;

	int currentTab;
	// Time of the last back press that showed the exit hint; a key-down within 500 ms of it sends
	// the task to the background.
	private long lastTime = 0;
	private String VERSIONCODE = "";
	private String VERSIONNAME = "";
	private WelveliaPhone welveliaPhone;
	private WelveliaSocial mWelveliaSocial;
	// Tracks the car-unit link; terminalConnected sets both connection flags and queues message 4
	// so the phone registers itself with the unit.
	private ILinkCallback iLinkCallback = new ILinkCallback() {

		@Override
		public void cloudConnected() {
			Log.i(TAG, "iLinkCallback-cloudConnected");

		}

		@Override
		public void cloudDisconnected() {
			Log.i(TAG, "iLinkCallback-cloudDisconnected");

		}

		@Override
		public void terminalConnected() {
			WelveliaMobileApplication.isTerminalConnected = true;
			IsConnectedTerminal = true;
			// A zero delay still routes sendMobileInfoM2T through the main-thread queue instead of
			// running it on the callback's thread.
			handler.sendEmptyMessageDelayed(4, 0);

		}

		@Override
		public void applicationExit() {

		}

		@Override
		public void terminalDisconnected() {
			Log.i(TAG, "iLinkCallback-terminalDisconnected");

			IsConnectedTerminal = false;
			WelveliaMobileApplication.isTerminalConnected = false;
			// showToast posts to the UI thread, so this works from whatever thread the link
			// reports on.
			showToast("鹰信车机Wifi服务已中断。");
		}
	};

	// Lets the link ask this phone to place a call; only callRequest acts.
	IPhoneCallback iPhoneCallback = new IPhoneCallback() {

		@Override
		public void onCreated() {

		}

		@Override
		public void hangUpCall() {

		}

		@Override
		public void callRequest(String phoneNumber) {
			// The number is kept in a field and dialling waits for handler message 1, so the call
			// intent starts on the main thread.
			callNumber = phoneNumber;
			handler.sendEmptyMessage(1);
		}

		@Override
		public void answerCall() {

		}
	};
	// Social-service callbacks: received positions fill UserLocation and listFriends, position
	// requests are logged, shown on the location tab and notified while the screen isn't resumed,
	// and a contact-status reply may open the post-call popup.
	ISocialCallback mCallback = new ISocialCallback() {

		@Override
		public void onCreated() {

		}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void loginFinished(boolean loginSuccess) {

		}

		@Override
		public void registerFinished(boolean registerSuccess) {

		}

		@Override
		public void ContactsStatusReceived(Map map) {
			// Only the number last queried by isOnline is read from the reply; the value "1" there
			// triggers the post-call popup through message 2.
			if ("1".equals(map.get(onlinePhone))) handler.sendEmptyMessage(2);
		}

		@Override
		public void myVehicleInfoReceived(List list) {

		}

		@Override
		public void vehicleLocationReceived(final String phoneNumber,
				Location location) {

			StringBuilder sb = new StringBuilder();
			sb.append("收到对方分享的位置信息\n");
			sb.append("用户：").append(phoneNumber).append("\n");
			sb.append("经度：").append(location.getLongitude()).append("\n");
			sb.append("纬度：").append(location.getLatitude()).append("\n");
			// Replaces any earlier position for the same number, so only the latest is kept.
			UserLocation.put(phoneNumber, location.getLongitude() + "_"
					+ location.getLatitude());

			// Type "yes" marks the peer as having a received position, replacing an earlier type
			// such as "receiverequest".
			addFriendList(phoneNumber, phoneNumber, "yes");
		}

		@Override
		public void myGroupReceived(List list) {

		}

		@Override
		public void stopPositionShareRequest(String requesterId,
				String requesterName) {

		}

		@Override
		public void requestCurrentLocation(String username,
				String phoneNumber) {

			// 保存数据到本地
			String date = new Date().toLocaleString();
			// Request history lives in the "savelocation" preferences under "record" as Gson JSON
			// of LastLocationRecord. An empty value starts a new list; otherwise the stored list
			// is parsed, the new Record is inserted at index 0 and the whole list is written back,
			// so it stays newest first.
			SharedPreferences spf = getSharedPreferences("savelocation",
					Activity.MODE_PRIVATE);
			String value = spf.getString("record", "");
			if (TextUtils.isEmpty(value)) {
				LastLocationRecord bean = new LastLocationRecord();
				List<Record> data = new ArrayList<Record>();
				data.add(0, new Record(phoneNumber, date));
				bean.data = data;
				String json = new Gson().toJson(bean);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("record", json);
				editor.commit();
			} else {
				String str = spf.getString("record", "");
				LastLocationRecord bean = new Gson().fromJson(str,
						LastLocationRecord.class);
				List<Record> data = bean.data;
				data.add(0, new Record(phoneNumber, date));
				bean.data = data;
				String json = new Gson().toJson(bean);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("record", json);
				editor.commit();
			}

			// Marks the requester as pending, then message 0 switches to the location tab on the
			// main thread.
			addFriendList(phoneNumber, phoneNumber, "receiverequest");
			handler.sendEmptyMessage(0); // 跳转显示

			// While the activity isn't resumed, the user also gets a beep and a status-bar
			// notification.
			if (!isResume) {

				String name = null;
				try {
					// Non-digits are stripped before the contacts lookup, so "+86 123-4567" is
					// looked up as "861234567"; a lookup error leaves name null.
					name = BoHaoFragment.queryNameByNum(
							phoneNumber.replaceAll("\\D", ""), mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Falls back to the raw number when no single contact matched or the name text
				// contains "null".
				if (TextUtils.isEmpty(name) || name.contains("null")) {
					name = phoneNumber;
				}
				BeepUtil.getInstance(MainTabActivityNew.this).playBeep();
				showNotification(name + "正在请求您的位置", "手机发送");
			}

		}

		@Override
		public void requestContinousLocation(String requesterId, String deviceId) {
			// The entry is keyed by deviceId; the requester id appears only in the notification
			// text.
			addFriendList(requesterId + "(车机)", deviceId,
					"receiverequest");
			handler.sendEmptyMessage(0); // 跳转显示

			if (!isResume) {
				BeepUtil.getInstance(MainTabActivityNew.this).playBeep();
				showNotification(requesterId + "正在请求您的位置", "车机发送");
			}

		}

		@Override
		public void mobileLocationReceived(String targetId, Location location) {
			StringBuilder sb = new StringBuilder();
			sb.append("收到手机位置信息\n");
			sb.append("用户：").append(targetId).append("\n");
			sb.append("经度：").append(location.getLongitude()).append("\n");
			sb.append("纬度：").append(location.getLatitude()).append("\n");

			// Same "longitude_latitude" format as vehicle positions; the peer is then marked
			// "yes".
			UserLocation.put(targetId, location.getLongitude() + "_"
					+ location.getLatitude());
			addFriendList(targetId, targetId, "yes");

		}

		@Override
		public void remoteAcceptPositionShareRequest(String targetId, String value) {
			// The accepted value goes to message 3, which stores it through setAcceptMessage and
			// opens the location tab.
			phoneNumber = value;
			handler.sendEmptyMessage(3);

		}

		@Override
		public void invitedJoinGroup(String groupId, String inviterId) {

		}

		@Override
		public void requestUserStatus(boolean alive) {
			// Only a negative answer is reported; a live user produces no feedback here.
			if(!alive) {
				showToast("未注册/鹰信人不在线");
			}

		}

		@Override
		public void createGroupAck(String groupId, boolean result) {

		}

		@Override
		public void deleteGroupAck(String groupId, boolean result) {

		}

		@Override
		public void joinGroupAck(String targetId, String groupId, boolean result) {

		}

		@Override
		public void exitGroupAck(String targetId, String groupId, boolean result) {

		}

		@Override
		public void pickupResponsed(String userId, boolean signedLocation) {

		}
	};

	/**
	 * 下载头像图片并保存到存储卡
	 */
	class MyTask extends AsyncTask<String, Void, Void> {

		/**
		 * Downloads the avatar at imgUrl into external storage as params[0] + ".jpg", the same
		 * path onResume reads; imgUrl has to be set before execute, as loadImage does.
		 */
		@Override
		protected Void doInBackground(String... params) {
			URL url = null;
			InputStream isInputStream = null;
			FileOutputStream fos = null;
			try {
				url = new URL(imgUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.setRequestMethod("GET");
				// Waits up to 8 s to connect and 5 s between reads; a timeout surfaces as
				// IOException and is only logged.
				connection.setConnectTimeout(8000);
				connection.setReadTimeout(5000);
				int responseCode = connection.getResponseCode();
				// Any status other than 200 writes nothing and leaves an earlier avatar file in
				// place.
				if (responseCode == 200) {
					File baseDir = Environment.getExternalStorageDirectory();
					File target = new File(baseDir, params[0] + ".jpg");
					// The resolved path must lie under the storage root; a name such as "../x"
					// resolves outside it and the download is skipped.
					if (!target.getCanonicalPath().startsWith(
							baseDir.getCanonicalPath() + File.separator)) {
						return null;
					}
					isInputStream = connection.getInputStream();
					fos = new FileOutputStream(target);
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					byte[] buff = new byte[1024];
					int hasRead = 0;
					while ((hasRead = isInputStream.read(buff)) != -1) {
						fos.write(buff, 0, hasRead);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The two streams are closed in separate try blocks, so a failure closing one
				// still lets the other close.
				if (isInputStream != null) {
					try {
						isInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	// Main-thread dispatcher: 0 opens the location tab, 1 dials callNumber, 2 shows the post-call
	// popup once, 3 opens the location tab for phoneNumber, 4 sends this phone's info to the car
	// unit. Created while the activity is constructed, so it runs on the main looper.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0)// 显示Fragment
			{
				showLocationFragment();
			}
			if (msg.what == 1) {
				callphone(callNumber);
			}
			// Message 2 is ignored unless a call just ended; fromCallBoolean is reset so further
			// status replies don't reopen the popup.
			if (msg.what == 2 && fromCallBoolean) {
				WindowUtils.showPopupWindow(MainTabActivityNew.this, mWelveliaSocial, comingName);
				fromCallBoolean = false;
			}
			if (msg.what == 3) {
				showLocationFragmentByData(phoneNumber);
			}

			if (msg.what == 4) {
				sendMobileInfoM2T();
			}

		};
	};

	// Held while the screen is in use: acquired in onCreate and onResume, released in onPause and
	// onDestroy.
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * 获取唤醒锁
	 */
	private void acquireWakeLock() {
		// The null check makes repeated acquires harmless; releaseWakeLock sets the field back to
		// null, so the next acquire builds a fresh lock.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running while the screen may turn off; ON_AFTER_RELEASE
			// makes the release count as user activity for the screen timeout.
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					this.getClass().getCanonicalName());
			if (wakeLock != null) {
				Log.i(TAG, "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

	/**
	 * 释放唤醒锁资源
	 */
	private void releaseWakeLock() {
		// Releasing a lock that isn't held throws, hence the isHeld check.
		if (wakeLock != null && wakeLock.isHeld()) {
			Log.i(TAG, "call releaseWakeLock");
			wakeLock.release();
			wakeLock = null;
		}
	}

	// Order matters: initSDK sets mContext, which clearCommonData and the phone-state setup need,
	// and the tab adapter must exist before initButtonSekect_a, the gesture detector and the final
	// radio check.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);

		bar_window = (RelativeLayout) findViewById(R.id.bar_layout_scan);
		checkuodate();//检测更新
		// 判断wifi网络状态
		IntentFilter labelFilter = new IntentFilter();
		labelFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		labelFilter.setPriority(2000);
		registerReceiver(mConnectedLabelReceiver, labelFilter);

		// Messages sent here run only after onCreate returns, when mTabAdapter and mContext
		// already exist for showLocationFragmentByData.
		if (getIntent().getIntExtra("BACKGROUND_SERVICE_CALL", 0) == 1) {
			handler.sendEmptyMessage(3);
		}
		// When the background service opens this screen for a location request, the requester id
		// is added to listFriends as pending before the tab opens.
		if (getIntent() != null
				&& getIntent().getIntExtra(
						"BACKGROUND_SERVICE_LOCATIONFRAGMENT", 0) == 1
				&& getIntent().getStringExtra(
						"BACKGROUND_SERVICE_LOCATIONFRAGMENT_REQUESTID") != null) {
			handler.sendEmptyMessage(3);
			String deviceId = getIntent()
					.getStringExtra(
							"BACKGROUND_SERVICE_LOCATIONFRAGMENT_REQUESTID");
			addFriendList(deviceId, deviceId, "receiverequest");
		}

		initSDK();//初始化sdk

		// Resets each group's remembered tab to its first fragment.
		clearCommonData();
		rlayout = (RelativeLayout) findViewById(R.id.bar_layout);
		wm = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		radioButton_a = (RadioButton) findViewById(R.id.tab_rb_a);
		radioButton_b = (RadioButton) findViewById(R.id.tab_rb_b);
		radioButton_c = (RadioButton) findViewById(R.id.tab_rb_c);
		radioButton_d = (RadioButton) findViewById(R.id.tab_rb_d);

		tab_Button_a = (Button) findViewById(R.id.tab_title_a);
		tab_Button_b = (Button) findViewById(R.id.tab_title_b);
		tab_Button_c = (Button) findViewById(R.id.tab_title_c);
		tab_Button_d = (ImageView) findViewById(R.id.iv2);
		tab_Button_show = (ImageView) findViewById(R.id.iv);
		bar_layout_tv2 = (TextView) findViewById(R.id.bar_layout_tv2);
		tv_isConnected = (TextView) findViewById(R.id.bar_layout_tv);
		tab_Button_a.setOnClickListener(this);
		tab_Button_b.setOnClickListener(this);
		tab_Button_c.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.music_iv);

		tab_Button_d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(bar_window);
			}
		});
		tab_Button_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivityNew.this,
						ConnectedActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		mRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		// The tab strip height is 2/15 of the screen width; on a 1080 px wide display that is 144
		// px.
		mRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, width * 2 / 15));

		mListFragment = new ListFragment();
		mGroupFragment = new MusicLastFragment();
		mPlayFragment = new PlayFragment();
		mLocationFragment = new LocationFragment();

		mCarInfoFragment = new CarInfoFragment();
		mNetFlowFragment = new CarFlowFragment();

		mBoHaoFragment = new BoHaoFragment();
		mRecordFragment = new RecordFragment();
		mScanFragment = new ScanFragment();
		mCarStatusFragment = new CarNewFragment();

		mFragments.add(mCarStatusFragment); // index 0
		mFragments.add(mListFragment); // index 1
		mFragments.add(mBoHaoFragment); // index 2

		mFragments.add(mCarInfoFragment); // index 3
		mFragments.add(mNetFlowFragment); // index 4

		mFragments.add(mGroupFragment); // index 5
		mFragments.add(mPlayFragment); // index 6

		mFragments.add(mScanFragment); // index 7
		mFragments.add(mLocationFragment);// index 8

		// The adapter shows fragments inside R.id.tab_content and is given the radio group and the
		// three title buttons.
		mTabAdapter = new FragmentTabAdapter(this, mFragments,
				R.id.tab_content, mRadioGroup, tab_Button_a, tab_Button_b,
				tab_Button_c);
		initBarButton();
		// Touches that reach onTouchEvent go to this detector, which hands them to SampleGuest
		// together with the same adapter and buttons.
		gestureDetector = new GestureDetector(this, new SampleGuest(this, mTabAdapter, radioButton_a,
				radioButton_b, radioButton_c, tab_Button_a, tab_Button_b, tab_Button_c));

		// Starts with the left title button highlighted, matching the first fragment of each
		// group.
		initButtonSekect_a();

		// 判断wifi网络状态
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A second connectivity receiver; this one drives the car-unit link, while
		// mConnectedLabelReceiver only updates the status label.
		registerReceiver(mWifiStateReceiver, mFilter);

		acquireWakeLock();//唤醒锁
		// Selects the second bottom tab when the screen opens.
		radioButton_b.setChecked(true);
	}

	// Asks the update server about this build, sending the app name plus the current version code
	// and name as query parameters.
	private void checkuodate() {
		VERSIONCODE = MyUtil.getVersionCode(MainTabActivityNew.this) + "";
		VERSIONNAME = MyUtil.getVersionName(MainTabActivityNew.this);

		String url = Constant.ADDRESS_UPDATE + "APPNAME=YXREN"
				+ "&VERSIONCODE=" + VERSIONCODE + "&VERSIONNAME=" + VERSIONNAME;

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (responseInfo.result != null) {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// getString throws when "info" is absent, so such a reply falls
								// into the catch and no dialog appears.
								jsonObject.getString("info");
								final String address = jsonObject
										.getString("http");
								// A non-empty "http" field signals a newer build: the old download
								// directory is cleared before the user is asked.
								if (address != null && !address.equals("")) {
									File file = new File(
											Constant.ADDRESS_APK_DIR);
									ZipHelpUtil.deleteFileSafely(file);

									updateDialog(address);
								}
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

	// The positive button opens the downloader activity with the package address as "url"; cancel
	// only closes the dialog.
	protected void updateDialog(final String address) {
		new AlertDialog(this).builder().setTitle("提示").setMsg("检测到新版本是否更新？")
				.setPositiveButton("更新", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainTabActivityNew.this,
								MainActivity.class);
						intent.putExtra("url", address);
						startActivity(intent);

					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	// Without the super call nothing goes into the bundle, so a recreated activity builds its
	// fragments afresh in onCreate rather than restoring saved ones.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	/**
	 * 初始化服务
	 */
	private void initSDK() {
		// mContext is set first because initPhoneState, autoLogin and clearCommonData use it.
		mContext = this;
		CommonSettingProvider.MainSet.setDeviceId(getApplication(), "");

		// Errors starting the client service are swallowed; the link setup below still runs.
		try {
			MobileClientService.getInstance().init(getApplicationContext());
		} catch (Exception e) {
		}

		WelveliaLink.getInstance(getApplicationContext()).initMobClientService()
				.setLinkCallback(iLinkCallback)
				.setSocialCallback(null) // frees the link's one social slot; this screen keeps its own registration below
				.setPhoneCallback(iPhoneCallback);
		// This screen's own social registration; mCallback receives every social event handled
		// above, and onDestroy releases it.
		mWelveliaSocial = new WelveliaSocial(this, mCallback);


		initPhoneState();
		autoLogin();
	}
	// With a stored nick and password, logs in on a worker thread; otherwise creates a placeholder
	// identity if none exists and opens LoginActivity.
	private void autoLogin() {
		final UserInfo userInfo = SharedPreUnit.getInstance(mContext).getUserInfo();
		if (!userInfo.getNick().equals("") && !userInfo.getPwd().equals("")) {
			mMobileUserMgr = MobileUserMgr.getInstance();
			new Thread(new Runnable() {
				public void run() {
					String username = userInfo.getNick();
					String password = userInfo.getPwd();
					int errCode = mMobileUserMgr.login(username, password);
					if (errCode == 0) {
						try {
							// Success needs error code 0 and a token longer than 10 characters;
							// any other outcome in this branch is silently ignored.
							if (mMobileUserMgr.getToken().length() > 10) {
								MobilePositionMgr.getInstance();
								// Starts the 300000 ms (5-minute) reconnect loop run by runnable.
								handler.postDelayed(runnable, 300000);
								// showToast switches to the UI thread, which is why it can be
								// called from this worker.
								showToast(username + "登录成功");
								UserInfo userInfo = SharedPreUnit.getInstance(MainTabActivityNew.this).getUserInfo();
								loadImage(userInfo.getNick());
								CommonSettingProvider.MainSet.setLoginStatus(mContext, true);
							}
						} catch (Exception e) {
						}
					} else {
						// A failed login still leaves a stored number: an empty one becomes 11
						// random digits such as "04718293650", where the first digit may be 0.
						if (userInfo.getNum().equals("")) {
							StringBuilder str = new StringBuilder();
							Random random = new Random();
							int number = 0;
							for (int i = 0; i < 11; i++) {
								number = random.nextInt(10);
								str.append(number);
							}
							String num = str.toString();
							UserInfo info = new UserInfo("", username, password, num + "");
							SharedPreUnit.getInstance(mContext).saveUserInfo(info);
						}
						showToast("登录失败");
						CommonSettingProvider.MainSet.setLoginStatus(mContext, false);
					}
				}
			}).start();
		} else {
			// With no nick at all, one random 11-digit string becomes both nick and number, with
			// an empty password.
			if (userInfo.getNick().equals("")) {
				StringBuilder str = new StringBuilder();
				Random random = new Random();
				int number = 0;
				for (int i = 0; i < 11; i++) {
					number = random.nextInt(10);
					str.append(number);
				}
				String num = str.toString();
				UserInfo info = new UserInfo("", num + "", "", num + "");
				SharedPreUnit.getInstance(mContext).saveUserInfo(info);
			}
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("123", 2);
			mContext.startActivity(intent);
		}

	}

	// Calls RongReConnected, then reposts itself on the handler, so it repeats every 300000 ms
	// once started.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			MobilePositionMgr.getInstance().RongReConnected();
			handler.postDelayed(this, 300000);
		}
	};

	// Filled from the profile reply in loadImage and read by MyTask on its worker thread.
	private String imgUrl = "";
	/**
	 * 加载用户头像
	 * 
	 * @param name
	 */
	protected void loadImage(final String name) {
		// Created lazily and reused for later profile requests.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		RequestParams parms = new RequestParams();
		parms.addBodyParameter("username", name);
		httpUtils.send(HttpMethod.POST, SharedPreferenceUtils.getUrl, parms,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String msg = responseInfo.result;

						try {
							JSONObject json = new JSONObject(msg);
							String states = json.getString("states");
							// A "states" of "0" means the profile was found: the uid is saved and
							// the avatar URL starts a download to <name>.jpg; any other state
							// shows the raw reply text.
							if (states.equals("0")) {
								String uid = json.getString("uid");
								SharedPreferenceUtils.setUid(
										MainTabActivityNew.this, uid);
								imgUrl = json.getString("img");
								new MyTask().execute(name);
							} else {
								Toast.makeText(MainTabActivityNew.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 来电状态监听
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		// Handles one call at a time: ringing or off-hook sets hasComingCall, and the next idle
		// ends the call by querying whether the other party is online and arming the post-call
		// popup.
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (hasComingCall) {
					// The idle event may carry an empty number; comingName then supplies the last
					// ringing or dialled number.
					if(incomingNumber.equals("")){
						incomingNumber = comingName;
					}
					isOnline(incomingNumber);

					hasComingCall = false;
					fromCallBoolean = true;
					CommonSettingProvider.MainSet.setPhonestate(mContext, true);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				hasComingCall = true;
				CommonSettingProvider.MainSet.setPhonestate(mContext, true);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				hasComingCall = true;
				// Ringing forwards the caller's contact name to the car unit, or "未知联系人" when no
				// single contact matches.
				comingName = incomingNumber;
				String incomingName = null;

				try {
					incomingName = queryNameByNum(incomingNumber, mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (incomingName == null) {
					incomingName = "未知联系人";
				}

				sendComeCallM2T(incomingName, incomingNumber);

				break;
			default:
				break;
			}
		}

	};

	// Captures the dialled number of outgoing calls into comingName for the idle handler;
	// phone-state broadcasts also arrive here but are ignored.
	private final class PhoneReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					Intent.ACTION_NEW_OUTGOING_CALL)) {
				String phoneNumber = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				comingName = phoneNumber;
			}
		}
	}

	private void initPhoneState() {

		IntentFilter phoneFilter = new IntentFilter();
		mPhoneReceiver = new PhoneReceiver();
		phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		// getDebugUnregister stays false unless debug unregistering was switched on, so the
		// receiver is normally registered.
		if (!mPhoneReceiver.getDebugUnregister()) {
			mContext.registerReceiver(mPhoneReceiver, phoneFilter);
		}
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(TELEPHONY_SERVICE);
		// Call-state changes go to mPhoneStateListener.
		manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	// Looks up a contact's display name by number, matching the number as given or, for 11 or more
	// characters, its first 11 in 3-4-4 groups, so "12345678901" is also tried as "123 4567 8901";
	// returns null when nothing matches.
	public static String queryNameByNum(String num, Context context) {

		String newStr = num.length() < 11 ? num : num.subSequence(0, 3) + " " + num.subSequence(3, 7)
				+ " " + num.subSequence(7, 11);
		Log.i(TAG, "newStr = '" + newStr + "'");
		Cursor cursorOriginal = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
				"data1=? OR data1 =?", new String[] { num, newStr }, null);

		if (cursorOriginal != null) {
			// More than one matching row counts as ambiguous, so null is returned instead of a
			// name.
			if (cursorOriginal.getCount() > 1)
				return null;

			if (cursorOriginal.moveToFirst()) {
				return cursorOriginal
						.getString(cursorOriginal
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			}
		}
		return null;
	}

	/**
	 * Tab初始化
	 */
	private void initBarButton() {
		tab_Button_a.setText("车况信息");
		tab_Button_b.setText("车辆信息");
		tab_Button_c.setText("网络流量");
	}

	// True while the player is showing; dismiss hides the bars only then, and back returns to the
	// list instead of counting toward exit.
	public static boolean playing = false;

	public static void showPlayFragment() {

		// 6 is mPlayFragment's index in mFragments.
		mTabAdapter.showTagFragment(6);

	}

	public static void showListFragment() {
		mTabAdapter.showTagFragment(CommonDatas.ListFragment);
		// Leaving the player clears playing, so the next back press counts toward exiting.
		setIsPlaying(false);
	}

	public static void dismiss() {

		// Hides the top bar and tab strip only during playback; show, also called after every
		// activity result, brings them back.
		if (playing) {
			rlayout.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.GONE);
		}
	}

	public static void show() {
		rlayout.setVisibility(View.VISIBLE);
		mRadioGroup.setVisibility(View.VISIBLE);

	}

	public static void setIsPlaying(boolean tag) {

		playing = tag;
	}

	public static boolean getIsPlaying() {
		return playing;
	}

	public void Update() {
		mPlayFragment.updateMusicListDisplay2();
	}

	// Set by both the link callbacks and mWifiStateReceiver, so whichever reported last decides
	// its value.
	public static boolean IsConnectedTerminal = false;

	public static void showLocationFragment() {

		// Does nothing when the location fragment is already current; otherwise it clears
		// isShowLocationFrament and only checks radioButton_d, without calling showTagFragment.
		int index = mTabAdapter.getCurrentFragmentIndex();
		if (index != CommonDatas.LocationFragment) {
			try {
				isShowLocationFrament = false;
				radioButton_d.setChecked(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showLocationFragment2() {
		// Same check as showLocationFragment, but it also shows the location fragment through the
		// adapter.
		int index = mTabAdapter.getCurrentFragmentIndex();
		if (index != CommonDatas.LocationFragment) {
			try {
				isShowLocationFrament = false;
				radioButton_d.setChecked(true);
				mTabAdapter.showTagFragment(CommonDatas.LocationFragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void showLocationFragmentByData(String phoneNumber) {
		// Skipped entirely when the location fragment is already current, so phoneNumber isn't
		// stored in that case.
		int index = mTabAdapter.getCurrentFragmentIndex();
		if(index != CommonDatas.LocationFragment) {
			try{
				CommonSettingProvider.MainSet.setAcceptMessage(mContext, phoneNumber);
				isShowLocationFrament = false;
				radioButton_d.setChecked(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}

	// True between onResume and onPause; location requests beep and notify only while it is false.
	boolean isResume = false;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start; a service that is already running is not created again but receives
		// another start command.
		startService(new Intent(this, WelveliaAppService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
		MobclickAgent.onResume(this);
		MobclickAgent.setDebugMode(true);

		acquireWakeLock();//唤醒锁

		UserInfo userInfo = SharedPreUnit.getInstance(mContext).getUserInfo();
		// Shows the avatar MyTask saved as <nick>.jpg on external storage, or the default picture
		// when no file exists.
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + userInfo.getNick() + ".jpg");

		// true if it exists, otherwise false
		if (file.exists()) {
			iv_head.setImageURI(Uri.fromFile(file));
		} else {
			iv_head.setImageResource(R.drawable.default_header);
		}
	}

	@Override
	protected void onPause() {
		isResume = false;
		MobclickAgent.onPause(this);
		releaseWakeLock();

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the social registration and the terminal link, drops the wake lock, then
		// unregisters the three receivers registered at creation.
		if (mWelveliaSocial != null)
			mWelveliaSocial.release();

		WelveliaLink.getInstance(getApplicationContext()).initMobClientService().release();
		WelveliaLink.getInstance(getApplicationContext()).initMobClientService().disConnTerminal();
		MobileClientService.getInstance().disConnTerminal();
		releaseWakeLock();
		unregisterReceiver(mWifiStateReceiver);
		unregisterReceiver(mConnectedLabelReceiver);
		unregisterReceiver(mPhoneReceiver);
		super.onDestroy();
	}

	/**
	 * 正在播放音乐时返回列表界面，否则连续点击两次将程序切到后台
	 */
	private boolean flag = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed go to the gesture detector.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed here (ret stays true); other keys go to the default
		// dispatch.
		boolean ret = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (playing) {
				showListFragment();
				// Clearing flag makes the next non-playing back event skip the exit count once,
				// which absorbs the key-up of this same press.
				flag = false; // 没点退出

			} else {
				// 退出系统 但是点击取消退出等 不进行计数
				if (flag) {
					long cTime = System.currentTimeMillis();
					// Example: a key-down at 10000 ms with lastTime 0 shows the hint and sets
					// lastTime; its key-up arrives within 500 ms but isn't ACTION_DOWN, so nothing
					// happens; a second key-down at 10300 ms is 300 ms later and moves the task to
					// the background, while one at 10600 ms only shows the hint again.
					if (cTime - lastTime > 500) {// 两次按下间隔超过500毫秒时只做提示
						Toast.makeText(this, "→再次点击退出程序呦←", Toast.LENGTH_SHORT)
								.show();
						lastTime = cTime;
					} else if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						// 按返回键进入后台运行
						moveTaskToBack(true);
					}
				}
				// Re-armed after every non-playing back event, so the skip lasts exactly one
				// event.
				flag = true;
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;

	}

	private BroadcastReceiver mConnectedLabelReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Updates the label only while on wifi: connected when the SSID contains the car-unit
			// prefix, not connected on any other wifi; leaving wifi keeps the last text.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean isConnected = NetUtils.isNetworkConnected(context);
				if (NetUtils.isWifiConnected(context)) {
					WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);

					if (wifiInfo.getSSID().contains("YingXin_")) {
						tv_isConnected.setText("已连接");
					} else {
						tv_isConnected.setText("未连接");
					}

				}
			}
		}

	};

	/**
	 * 通知栏提示
	 */
	private void showNotification(String str, String phone) {
		// Posts the location-request alert, with str as title and phone as text.
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		String notice = "您有位置请求信息";
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.login_logo;
		notification.tickerText = notice;
		notification.when = when;

		notification.sound = Uri.parse("android.resource://com.example.demo/raw/dida");

		notification.flags = Notification.FLAG_NO_CLEAR;// 不可清除
		notification.flags = Notification.FLAG_ONGOING_EVENT;// 正在运行
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击自动消失

		notification.defaults = Notification.DEFAULT_SOUND;// 音频
		notification.defaults = Notification.DEFAULT_SOUND;// 音频
		notification.defaults = Notification.DEFAULT_VIBRATE;// 震动
		notification.defaults = Notification.DEFAULT_ALL;// 全属性
		notification.defaults = Notification.DEFAULT_ALL;// 全属性

		// Tapping the alert reopens this activity; FLAG_ACTIVITY_SINGLE_TOP reuses the instance
		// already on top instead of stacking a new one.
		Intent inten = new Intent(this, MainTabActivityNew.class);
		inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pIntent = PendingIntent.getActivity(this, 0, inten, PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(this, str, phone, pIntent);
		// The fixed id 1 makes each new request replace the previous alert.
		nManager.notify(1, notification);
	}

	// Adds or updates the listFriends entry for phone: an existing entry with the same PhoneName
	// only gets its Type replaced, otherwise a new entry goes at the end.
	private void addFriendList(String friendName, String phone, String type) { // 加入好友的UserName
		try {
			if (isShowLocationFrament) {
				Map<String, String> DicUsers = new HashMap<String, String>();
				DicUsers.put("Name", phone);
				DicUsers.put("Type", type);
				DicUsers.put("PhoneName", phone);
				if (listFriends.size() != 0) {
					for (int i = 0; i < listFriends.size(); i++) {
						if (listFriends.get(i).get("PhoneName").equals(phone)) {
							listFriends.get(i).put("Type", type);
							break;
						}
						// The append happens at the last index, so a number is added only after
						// every entry has been compared; with 3 entries that is i = 2.
						if (i == listFriends.size() - 1) {
							listFriends.add(DicUsers);
						}
					}
				} else {
					listFriends.add(DicUsers);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "maybe cause by arrlist-listview ndexOutOfBoundsException");
		}
	}

	// Switches to the music list without touching the playing flag, unlike showListFragment.
	public static void selectMusic() {
		mTabAdapter.showTagFragment(CommonDatas.ListFragment);
	}

	@Override
	public void onClick(View v) {

		// The same three title buttons open different fragments per group: 0 car status, car info,
		// net flow; 1 music list, group, player (index 6); 2 dialer, scan (index 7), location.
		// Each branch also moves the highlight.
		int index = mTabAdapter.getCurrentGroupIndex();
		if (index == 0) {
			switch (v.getId()) {
				case R.id.tv_not_login:
					finish();
					break;
				case R.id.tab_title_a:
					mTabAdapter.showTagFragment(CommonDatas.CarStatusFragment);
					initButtonSekect_a();
					break;
				case R.id.tab_title_b:
					mTabAdapter.showTagFragment(CommonDatas.CarInfoFragment);
					initButtonSekect_b();
					break;
				case R.id.tab_title_c:
					mTabAdapter.showTagFragment(CommonDatas.NetFlowFragment);
					initButtonSekect_c();
					break;
			}
		}

		if (index == 1) {
			switch (v.getId()) {
				case R.id.tab_title_a:
					mTabAdapter.showTagFragment(CommonDatas.ListFragment);
					initButtonSekect_a();
					break;
				case R.id.tab_title_b:
					mTabAdapter.showTagFragment(CommonDatas.GroupFragment);
					initButtonSekect_b();
					break;
				case R.id.tab_title_c:
					mTabAdapter.showTagFragment(6);
					initButtonSekect_c();
					break;
			}
		}
		if (index == 2) {
			switch (v.getId()) {
				case R.id.tab_title_a:
					mTabAdapter.showTagFragment(CommonDatas.BoHaoFragment);
					initButtonSekect_a();
					break;
				case R.id.tab_title_b:
					mTabAdapter.showTagFragment(7);
					initButtonSekect_b();
					break;
				case R.id.tab_title_c:
					mTabAdapter.showTagFragment(CommonDatas.LocationFragment);
					initButtonSekect_c();
					break;
			}
		}
	}

	/**
	 * 显示弹出菜单
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// The menu is 2/5 of the screen width, 432 px on a 1080 px display; it is focusable and
		// gets a background drawable so a touch outside can close it.
		int width = this.wm.getDefaultDisplay().getWidth();//屏幕的宽度
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.item_pop_window, null);
		popupWindow = new PopupWindow(contentView, width * 2 / 5,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));

		Button updateLayout = (Button) contentView.findViewById(R.id.pop_update); // 检测更新
		Button setLayout = (Button) contentView.findViewById(R.id.pop_setting); // 设置
		Button exitLayout = (Button) contentView.findViewById(R.id.pop_exit); // 退出
		Button pop_btn_scanTdc = (Button) contentView.findViewById(R.id.pop_btn_scanTdc);

        Button phoneCardCode = (Button) contentView.findViewById(R.id.my_phone_cards); // 我的名片
        phoneCardCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTabActivityNew.this, CreateCodeActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

		setLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivityNew.this,
						SetActivity.class);
				// Request code 1, like ConnectedActivity; on return onActivityResult only restores
				// the bars.
				startActivityForResult(intent, 1);
				popupWindow.dismiss();
			}
		});
		updateLayout.setOnClickListener(new OnClickListener() { // 检测更新

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainTabActivityNew.this,
						UpdateTabMainActivity.class);
				startActivityForResult(intent, 2);
				popupWindow.dismiss();
			}
		});
		pop_btn_scanTdc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 0 routes the scan result to the scan handling in onActivityResult.
				startActivityForResult(
						new Intent(MainTabActivityNew.this,
								MipcaActivityCapture.class), 0);
				popupWindow.dismiss();
			}
		});
		// Exit resets the remembered tabs and drops the phone and wifi receivers; then a worker
		// thread logs out with the stored nick and password, stops the background service and ends
		// the process.
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCommonData();
				if (popupWindow != null)
					popupWindow.dismiss();
				try {
					if (mPhoneReceiver != null)
						unregisterReceiver(mPhoneReceiver);

					if (mWifiStateReceiver != null)
						unregisterReceiver(mWifiStateReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						UserInfo userInfo = SharedPreUnit.getInstance(mContext).getUserInfo();
						MobileUserMgr.getInstance().logout(userInfo.getNick(), userInfo.getPwd());

						Intent intent = new Intent(MainTabActivityNew.this,
								WelveliaAppService.class);
						stopService(intent);

						System.exit(1);

						android.os.Process
								.killProcess(android.os.Process.myPid());
					}
				}).start();

			}
		});
		popupWindow.showAsDropDown(view);
	}


	// Highlights the left title button; the _b and _c variants do the same for the middle and
	// right buttons, so exactly one looks selected.
	public void initButtonSekect_a() {
		tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left);
		tab_Button_b.setBackgroundResource(R.color.tab_unselected);
		tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right_normal);
	}

	private void initButtonSekect_b() {
		tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left_normal);
		tab_Button_b.setBackgroundResource(R.color.tab_selected);
		tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right_normal);
	}

	// Static so it can be called without an instance; it relies on the static button fields set in
	// onCreate.
	public static void initButtonSekect_c() {
		tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left_normal);
		tab_Button_b.setBackgroundResource(R.color.tab_unselected);
		tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right);
	}

	// Stores the first fragment of each group (car status, music list, dialer) as that group's
	// remembered tab; called at creation and on exit.
	private void clearCommonData()
	{
		CommonSettingProvider.MainSet.setCarIndex(mContext, CommonDatas.CarStatusFragment);
		CommonSettingProvider.MainSet.setMediaIndex(mContext, CommonDatas.ListFragment);
		CommonSettingProvider.MainSet.setCallIndex(mContext,CommonDatas.BoHaoFragment);
	}

	/**
	 * 拨打电话
	 */
	private void callphone(String number) {
		String inputStr = number;
		// Blank or whitespace-only numbers are ignored. The call starts from the application
		// context, which requires FLAG_ACTIVITY_NEW_TASK, and the call screen stays out of
		// recents.
		if (inputStr.trim().length() != 0) {
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + inputStr));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(phoneIntent);
		}
	}

	// Number whose online status was last requested; ContactsStatusReceived reads only this key
	// from the reply.
	private String onlinePhone;
	private void isOnline(String phoneNum) {
		List<String> listNum = new ArrayList<>();
		listNum.add(phoneNum);
		// Without a social object no query is sent and onlinePhone keeps its earlier value.
		if(mWelveliaSocial != null) {
			mWelveliaSocial.queryContactsStatus(listNum);
			onlinePhone = phoneNum;
		}
	}

	/**
	 * 显示Toast信息
	 * @param str
	 */
	private void showToast(final String str) {
		// Posting to the UI thread lets any callback or worker thread call this.
		runOnUiThread(new Runnable() {
			public void run() {
				T.getInstance(getApplicationContext()).showToast(
						str);
			}
		});
	}

	/**
	 * 发送手机基本信息到车机
	 */
	private void sendMobileInfoM2T() {
		Log.d(TAG, "sendMobileInfoM2T");
		// Registers this phone with the car unit: the stored number, nick and wifi MAC go as JSON
		// with M2T_REGISTER_CLIENT to target 0.
		int command = MessageCommands.M2T_REGISTER_CLIENT;

		JSONObject jsonObject = new JSONObject();
		UserInfo userInfo = SharedPreUnit.getInstance(
				getApplicationContext()).getUserInfo();
		WifiInfo wifiInfo = WifiUtils
				.getWifiInfo(MainTabActivityNew.this
						.getApplicationContext());

		try {
			jsonObject.put("phoneNumber", userInfo.getNum());
			jsonObject.put("nickName", userInfo.getNick());
			jsonObject.put("macAddress", wifiInfo.getMacAddress());

            MobileMessageMgr.getInstance().sendAsyncCommandMessage(
					0L, command, jsonObject.toString());

			Log.d(TAG, "sendMobileInfoM2T" + jsonObject.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
        }

	}

	/**
	 * 向车机发送来电信息
	 */
	private void sendComeCallM2T(String nickName, String phoneNumber) {
		// Builds the incoming-call message: caller number, caller name and this phone's own stored
		// number as Source.
		final JSONObject jsonObject = new JSONObject();
		UserInfo userInfo = SharedPreUnit.getInstance(getApplicationContext()).getUserInfo();
		WifiInfo wifiInfo = WifiUtils.getWifiInfo(MainTabActivityNew.this.getApplicationContext());


		try { 
			jsonObject.put("phoneNumber", phoneNumber); // 谁打进来的
			jsonObject.put("nickName", nickName);  // 谁
			jsonObject.put("Source", userInfo.getNum());

			// Sent on a new thread to the terminal's telephone service name; send errors are
			// dropped.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MobileMessageMgr.getInstance().sendServiceText(	0L, "com.welvelia.terminal.services.telephone", jsonObject.toString(), MessageCommands.M2T_INCOMING_CALL_REQUEST);
					} catch (Exception e) {

					}
				}
			}).start();
		} catch (JSONException e) {
			showToast("sendComeCallM2T-JSONException");
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}

	}

	private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {

		// Drives the car-unit link from connectivity changes; changes that don't involve wifi
		// leave the link and flags untouched.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean isConnected = NetUtils.isNetworkConnected(context);
				SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sm.format(new Date());

				StringBuffer stringBuffer = new StringBuffer();
				if (isConnected) {
					stringBuffer.append("已经连接网络");
				} else {
					stringBuffer.append("已经断开网络");
				}
				stringBuffer.append("\ntime：" + time);
				stringBuffer.append("\n网络状态：" + isConnected);
				stringBuffer.append("\nwifi状态："
						+ NetUtils.isWifiConnected(context));
				stringBuffer.append("\n移动网络状态："
						+ NetUtils.isMobileConnected(context));
				stringBuffer.append("\n网络连接类型："
						+ NetUtils.getConnectedType(context));

				if (NetUtils.isWifiConnected(context)) {
					WifiInfo wifiInfo = WifiUtils
							.getWifiInfo(context);
					stringBuffer.append("\n获取BSSID属性（所连接的WIFI设备的MAC地址）："
							+ wifiInfo.getBSSID());

					stringBuffer.append("\n获取SSID 是否被隐藏："
							+ wifiInfo.getHiddenSSID());

					stringBuffer.append("\n获取SSID（所连接的WIFI的网络名称）："
							+ wifiInfo.getSSID());

					stringBuffer.append("\n获取IP 地址：" + wifiInfo.getIpAddress());
					stringBuffer.append("\n获取连接的速度：" + wifiInfo.getLinkSpeed());
					stringBuffer.append("\n获取Mac 地址（手机本身网卡的MAC地址）："
							+ wifiInfo.getMacAddress());
					stringBuffer.append("\n获取802.11n 网络的信号："
							+ wifiInfo.getRssi());
					stringBuffer.append("\n获取具体客户端状态的信息："
							+ wifiInfo.getSupplicantState());



					// On the car-unit wifi, both flags are set and the client service and link
					// callback are set up again; on any other wifi the link is released and
					// disconnected and the flags cleared.
					if (wifiInfo.getSSID().contains("YingXin_")) {
						showToast("已连接到鹰信车机wifi服务");
						IsConnectedTerminal = true;
						WelveliaMobileApplication.isTerminalConnected = true;

						MobileClientService.getInstance().init(getApplicationContext()); // reopens the link a non-car network closed
						WelveliaLink.getInstance(getApplicationContext()).initMobClientService().setLinkCallback(iLinkCallback);
					} else {

						WelveliaLink.getInstance(getApplicationContext()).initMobClientService().release();
						WelveliaLink.getInstance(getApplicationContext()).initMobClientService().disConnTerminal();

						WelveliaMobileApplication.isTerminalConnected = false;
						IsConnectedTerminal = false;

					}//else

					// The phone's own MAC is saved on every wifi change, whichever network it is.
					SharedPreUnit.getInstance(getApplicationContext()).saveMobileMacAddress(wifiInfo.getMacAddress());

				}//if (NetUtils.isWifiConnected(context))
			}//CONNECTIVITY_CHANGE
		}

	};


	private boolean isServiceRunning(Context context, String service_Name) {
		boolean isRunning;
		// Integer.MAX_VALUE asks for every running service; the first one whose class name equals
		// service_Name returns true, and false follows after the whole list.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> lisServiceInfos = am.getRunningServices(Integer.MAX_VALUE);

		for (RunningServiceInfo runningServiceInfo : lisServiceInfos) {
			if (service_Name.equals(runningServiceInfo.service.getClassName())) {
				isRunning = true;
				return isRunning;
			}
		}
		isRunning = false;
		return isRunning;
	}

	// Public entry to the QR scanner using request code 0, so its result takes the same path as
	// the menu's scan button.
	public  void openCode(){
		startActivityForResult(new Intent(MainTabActivityNew.this,MipcaActivityCapture.class),0);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every returning activity restores the top bar and tabs; only a successful result for
		// request code 0 is processed further.
		show();
		// 扫描二维码回传
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				if(bundle != null){
					String result = bundle.getString("result");
					// A result that trims to exactly 11 characters is dialled directly; for
					// example " 12345678901 " trims to 11 and is called. Anything else is treated
					// as a device code to bind.
					if(result.trim().toCharArray().length==11){
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + result));
						startActivity(phoneIntent);
					}else {
						String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNum();
						String userPwd = SharedPreUnit.getInstance(mContext).getUserInfo().getPwd();
						// Binding needs a stored number and password; otherwise a hint is shown
						// and the login screen opens first.
						if("".equals(userPwd) || userPwd == null || userPwd.equals(null)||"".equals(username) || username == null || username.equals(null)){
							T.getInstance(this).showToast("您还没有登陆，请登陆后进行扫码绑定。");
							startActivity(new Intent(this,LoginActivity.class));
						}else{
							Intent intent = new Intent(this,ActivityBindDeviceByScan.class);
							intent.putExtra("result",result);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
}
