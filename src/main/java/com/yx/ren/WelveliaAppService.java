/*
 * Runs as a sticky background service. On start it logs in the stored user, connects the shared
 * client service, and gives it link, phone and social callbacks. Remote events arrive through
 * those callbacks. A shared position is cached in UserLocation. A location request beeps, posts a
 * notification and opens the main tab activity on the main looper. A call request dials the
 * number. A terminal connection makes the handler send the phone's identity to the terminal.
 * Connectivity broadcasts open or drop the terminal link depending on the Wi-Fi network name, and
 * after a successful login a runnable reconnects the position manager every five minutes.
 */
package com.yx.ren;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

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
import com.google.resting.json.JSONException;
import com.google.resting.json.JSONObject;
import com.yx.ren.utils.BeepUtil;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.T;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WelveliaAppService extends Service {
	/***对方分享的经纬度 key:手机号  value:经度_纬度**/
	public static Map<String, String> UserLocation = new HashMap<String, String>();
	WelveliaPhone welveliaPhone;
	WelveliaSocial mWelveliaSocial;

	AlarmManager mAlarmManager = null;
	PendingIntent mPendingIntent = null;

	/**
	 * asBinder returns null, so this callback object has no binder of its own. Most events here
	 * are only logged; the location-related events are the ones that change state or start UI.
	 */
	private ISocialCallback iSocialCallback = new ISocialCallback() {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void vehicleLocationReceived(String phoneNumber, Location location) {
			StringBuilder sb = new StringBuilder();
			sb.append("收到对方分享的位置信息\n").append("用户：").append(phoneNumber).append("\n");
			sb.append("经度：").append(location.getLongitude()).append("\n");
			sb.append("纬度：").append(location.getLatitude()).append("\n");
			
			// The value is built as longitude, underscore, latitude. For example, longitude 116.4
			// and latitude 39.9 are stored as "116.4_39.9".
			UserLocation.put(phoneNumber, location.getLongitude()+"_"+location.getLatitude());
		}

		@Override
		public void stopPositionShareRequest(String userId, String extra) {
			System.out.println("Social2Calback stopPositionShareRequest");

		}

		@Override
		public void requestUserStatus(boolean status) {
			System.out.println("Social2Calback requestUserStatus" + status);

		}

		@Override
		public void requestCurrentLocation(String requesterId, String extra) {
			System.out.println("Social2Calback requestCurrentLocation");
			// The beep and the notification tell the user before the activity is opened from a
			// separate thread.
			BeepUtil.getInstance(getApplicationContext()).playBeep();

			showNotification(requesterId + "正在请求您的位置", "一切只为追到你");
			// The extra argument, not requesterId, is handed to the thread. That value is what
			// reaches the activity as BACKGROUND_SERVICE_LOCATIONFRAGMENT_REQUESTID.
			new StartMainThread(extra,
					ReceiveRequestType.TYPE_PHONE).start();

		}

		@Override
		public void requestContinousLocation(String requesterId, String extra) {
			System.out.println("Social2Calback requestContinousLocation");
		}

		@Override
		public void remoteAcceptPositionShareRequest(String userId, String extra) {
			// Opens the main tab activity with the car request type. userId is passed in, but the
			// TYPE_CAR branch of StartMainHandler never puts it into the intent.
			System.out.println("Social2Calback remoteAcceptPositionShareRequest");
			// 通过Handler来开启Activity
			new StartMainThread(userId,
					ReceiveRequestType.TYPE_CAR).start();

		}

		@Override
		public void registerFinished(boolean success) {
			System.out.println("Social2Calback registerFinished");

		}

		@Override
		public void pickupResponsed(String userId, boolean accepted) {
			System.out.println("Social2Calback pickupResponsed");

		}

		@Override
		public void onCreated() {
			System.out.println("Social2Calback onCreated");

		}

		@Override
		public void myVehicleInfoReceived(List vehicles) {
			System.out.println("Social2Calback myVehicleInfoReceived");

		}

		@Override
		public void myGroupReceived(List groups) {
			System.out.println("Social2Calback myGroupReceived");

		}

		@Override
		public void mobileLocationReceived(String phoneNumber, Location location) {
			System.out.println("Social2Calback mobileLocationReceived");

		}

		@Override
		public void loginFinished(boolean success) {
			System.out.println("Social2Calback loginFinished");

		}

		@Override
		public void joinGroupAck(String groupId, String userId, boolean success) {
			System.out.println("Social2Calback joinGroupAck");

		}

		@Override
		public void invitedJoinGroup(String groupId, String inviterId) {
			System.out.println("Social2Calback invitedJoinGroup");

		}

		@Override
		public void exitGroupAck(String groupId, String userId, boolean success) {
			System.out.println("Social2Calback exitGroupAck");

		}

		@Override
		public void deleteGroupAck(String groupId, boolean success) {
			System.out.println("Social2Calback deleteGroupAck");

		}

		@Override
		public void createGroupAck(String groupId, boolean success) {
			System.out.println("Social2Calback createGroupAck");

		}

		@Override
		public void ContactsStatusReceived(Map statusMap) {
			System.out.println("Social2Calback ContactsStatusReceived");

		}

	};

	private IPhoneCallback iPhoneCallback = new IPhoneCallback() {
		@Override
		public void onCreated() {

		}

		@Override
		public void hangUpCall() {

		}

		@Override
		public void callRequest(String number) {
			// Forwarded to callphone, which does nothing when the number is blank after trimming.
			callphone(number);

		}

		@Override
		public void answerCall() {

		}

	};

	private ILinkCallback iLinkCallback = new ILinkCallback() {

		@Override
		public void terminalDisconnected() {
			// The global flag lets other code check terminal state without holding a reference to
			// this service.
			WelveliaMobileApplication.isTerminalConnected = false;
			System.out.println("Social2Calback terminalDisconnected");
		}

		@Override
		public void terminalConnected() {
			WelveliaMobileApplication.isTerminalConnected = true;
			MainTabActivityNew.IsConnectedTerminal = true;
			// Message 4 with a zero delay runs sendMobileInfoM2T on the handler's looper, after
			// the callback returns, instead of inline.
			handler.sendEmptyMessageDelayed(4, 0);
			System.out.println("Social2Calback terminalConnected");

		}

		@Override
		public void cloudDisconnected() {

		}

		@Override
		public void cloudConnected() {

		}

		@Override
		public void applicationExit() {

		}

	};

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * service, which for a service is the main thread. The same handler also carries the
	 * five-minute reconnect runnable.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				sendMobileInfoM2T();
			}

		}

	};

	// 在主线程中启动MainTabActivityNew的Handler
	public class StartMainHandler extends Handler {
		String requesterId;

		/**
		 * Each handler is tied to one requester id. The id is used only when the message selects
		 * TYPE_PHONE.
		 */
		public StartMainHandler(Looper looper, String requesterId) {
			super(looper);

			this.requesterId = requesterId;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a ReceiveRequestType; if it is null, the switch throws a
			// NullPointerException.
			ReceiveRequestType requestType = (ReceiveRequestType) msg.obj;
			switch (requestType) {
			case TYPE_CAR:
				Intent intent = new Intent(getApplicationContext(),
						MainTabActivityNew.class);
				intent.putExtra("BACKGROUND_SERVICE_CALL", 1);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case TYPE_PHONE:
				Intent frgmentIntent = new Intent(getApplicationContext(),
						MainTabActivityNew.class);
				// This extra, together with the requester id below it, tells the activity to open
				// its location view for that requester.
				frgmentIntent.putExtra("BACKGROUND_SERVICE_LOCATIONFRAGMENT", 1);
				frgmentIntent.putExtra("BACKGROUND_SERVICE_LOCATIONFRAGMENT_REQUESTID", requesterId);
				frgmentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(frgmentIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does no work of its own. It builds a handler on the main looper and posts a single message,
	 * so the actual activity start always runs on the main thread.
	 */
	public class StartMainThread extends Thread {

		private String requesterId;
		private ReceiveRequestType receiveRequestType;

		public StartMainThread(String requesterId,
				ReceiveRequestType receiveRequestType) {
			this.requesterId = requesterId;
			this.receiveRequestType = receiveRequestType;
		}

		@Override
		public void run() {
			super.run();

			StartMainHandler mainHandler = new StartMainHandler(Looper.getMainLooper(),
					requesterId);

			Message message = new Message();
			message.obj = receiveRequestType;
			mainHandler.sendMessage(message);
			Looper.prepare();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// for wifi state listener
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// The client service is initialised before autoLogin runs and before the link callbacks
		// are attached below.
		MobileClientService.getInstance().init(getApplicationContext());
		autoLogin();

		// Only CONNECTIVITY_ACTION is in the filter, so mWifiStateReceiver sees connectivity
		// changes only.
		registerReceiver(mWifiStateReceiver, mFilter);

		// The setters chain on the link object, attaching all three callbacks to the same client
		// service instance.
		WelveliaLink.getInstance(getApplicationContext()).initMobClientService()
				.setLinkCallback(iLinkCallback).setPhoneCallback(iPhoneCallback)
				.setSocialCallback(iSocialCallback);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The start
		// intent, which may then be null, is ignored here.
		return START_STICKY;
	}

	// 发送手机的信息到从端
	private void sendMobileInfoM2T() {
		// Sends a JSON object with phoneNumber, nickName and macAddress as an asynchronous
		// register-client command. Any exception, including one from null user or Wi-Fi info, is
		// caught and ignored, so a failed send leaves no trace.
		int command = MessageCommands.M2T_REGISTER_CLIENT;
		JSONObject jsonObject = new JSONObject();

		UserInfo userInfo = SharedPreUnit.getInstance(
				getApplicationContext()).getUserInfo();

		WifiInfo wifiInfo = WifiUtils.getWifiInfo(getApplicationContext());

		try {
			jsonObject.put("phoneNumber", userInfo.getNum());
			jsonObject.put("nickName", userInfo.getNick());
			jsonObject.put("macAddress", wifiInfo.getMacAddress());

			MobileMessageMgr
					.getInstance()
					.sendAsyncCommandMessage(
							0L,
							command,
							jsonObject.toString());
		} catch (JSONException e) {

		} catch (Exception e) {
		}
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer. A null phone argument
	 * would throw at the trim call.
	 */
	private void callphone(String phone) {
		String inputStr = phone;
		if (inputStr.trim().length() != 0) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + inputStr));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			getApplication().startActivity(intent);
		}

	}

	/**
	 * Three cases. If a nickname and a password are both stored, it logs in on a new thread. If
	 * the nickname is empty, it saves a generated identity. If the nickname is set but the
	 * password is empty, it does nothing.
	 */
	private void autoLogin() {

		final UserInfo userInfo = SharedPreUnit.getInstance(
				getApplicationContext()).getUserInfo();

		if (!userInfo.getNick().equals("") && !userInfo.getPwd().equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					String username = userInfo.getNick();
					String password = userInfo.getPwd();

					int errCode = MobileUserMgr.getInstance().login(username,
							password);
					// An error code of 0 counts as success, but the follow-up steps run only when
					// the token is longer than 10 characters.
					if (errCode == 0) {
						try {
							if (MobileUserMgr.getInstance().getToken().length() > 10) {
								
								// Called only to obtain the position manager instance, before its
								// reconnects are scheduled.
								MobilePositionMgr.getInstance();
								
								// 300000 ms is five minutes. Every successful login starts its own
								// self-reposting chain on the handler.
								handler.postDelayed(runnable, 300000);
								
								T.getInstance(
										getApplicationContext()).showToast(
										username + "登录成功");
								System.out.println("Social2Calback 登陆成功");
							}
						} catch (Exception ex) {

						}
					} else {

						// Login failed and no number is stored, so 11 random digits are generated,
						// for example "40718255930". They are saved as the fourth field, with the
						// entered nickname and password kept. Leading zeros are possible.
						if (userInfo.getNum().equals("")) {
							StringBuilder str = new StringBuilder();
							Random random = new Random();
							for (int i = 0; i < 11; i++) {
								str.append(random.nextInt(10));
							}
							String num = str.toString();
							UserInfo noPhone = new UserInfo("", username,
									password, num + "");

							SharedPreUnit.getInstance(
									getApplicationContext()).saveUserInfo(
									noPhone);
						}
						// The login status is cleared whenever the error code is not 0.
						CommonSettingProvider.MainSet.setLoginStatus(
								getApplicationContext(), false);
						try {
							T.getInstance(getApplicationContext())
									.showToast("登录失败");
						} catch (Exception ex) {

						}

					}
				}
			}).start();
		}else{
			//第一次进入程序，还未自动生成过用户信息
			if (userInfo.getNick().equals("")) {
				// First run: the same 11-digit generation fills both the second and fourth fields,
				// and the password stays empty. On the next start the nickname is no longer empty
				// but the password is, so autoLogin again does nothing.
				StringBuilder str = new StringBuilder();
				Random random = new Random();
				for (int i = 0; i < 11; i++) {
					str.append(random.nextInt(10));
				}
				String num = str.toString();
				UserInfo noUser = new UserInfo("", num + "", "", num + "");

				SharedPreUnit.getInstance(
						getApplicationContext()).saveUserInfo(
						noUser);
				return;
			}
		}
	}

	private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored, though only this action is registered.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean connected = NetUtils.isNetworkConnected(context);

				SimpleDateFormat sm = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = sm.format(new Date());

				StringBuffer stringBuffer = new StringBuffer();
				if (connected) {
					stringBuffer.append("已经连接网络");
				} else {
					stringBuffer.append("已经断开网络");
				}
				stringBuffer.append("\ntime：" + time);
				stringBuffer.append("\n网络状态：" + connected);
				stringBuffer.append("\nwifi状态："
						+ NetUtils.isWifiConnected(context));
				stringBuffer.append("\n移动网络状态：" + NetUtils.isMobileConnected(context));

				stringBuffer.append("\n网络连接类型："
						+ NetUtils.getConnectedType(context));

				// Link handling runs only while Wi-Fi is connected. A change to mobile data alone
				// leaves the terminal link as it is.
				if (NetUtils.isWifiConnected(context)) {
					WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);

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
					stringBuffer.append("\n获取802.11n 网络的信号：" + wifiInfo.getRssi());
					stringBuffer.append("\n获取具体客户端状态的信息："
							+ wifiInfo.getSupplicantState());
					
					// Android usually returns the SSID wrapped in double quotes, and contains
					// still matches the prefix inside them. Any other Wi-Fi network releases the
					// client service and disconnects the terminal.
					if (wifiInfo.getSSID().contains("YingXin_")) {
						MobileClientService.getInstance().init(getApplicationContext()); // reopens the link a non-car network closed
						WelveliaLink.getInstance(getApplicationContext())
								.initMobClientService()
								.setLinkCallback(iLinkCallback);
							
					} else {
						WelveliaLink.getInstance(getApplicationContext())
								.initMobClientService().release();
						WelveliaLink.getInstance(getApplicationContext())
								.initMobClientService().disConnTerminal();
					}

					// The phone's own MAC address is stored on every Wi-Fi connectivity event,
					// whichever branch ran.
					SharedPreUnit
							.getInstance(getApplicationContext())
							.saveMobileMacAddress(wifiInfo.getMacAddress());

				}
			}

		}
	};

	private void showNotification(String title, String content) {
		// 获取到通知管理器
		NotificationManager nmrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个Notification对象
		Notification notification = new Notification();
		// 显示在状态栏中的文本
		String tickerText = "您有位置请求信息";
		// The title and content come from the caller; the ticker text is fixed.
		String contentTitle = title;
		String contentText = content;
		long when = System.currentTimeMillis();
		// 初始图标
		notification.icon = R.drawable.login_logo;
		// 显示文本
		notification.tickerText = tickerText;
		// 显示时间
		notification.when = when;
		// 自定义提示音
		notification.sound = Uri.parse("android.resource://com.example.sample/raw/dida"); 
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// 当用户单击通知时，将其从状态栏中删除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 通知效果
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.defaults = Notification.DEFAULT_ALL;

		// 点击查看
		Intent notificationIntent = new Intent(WelveliaAppService.this, MainTabActivityNew.class);
		// SINGLE_TOP reuses the main tab activity if it is already on top instead of stacking
		// another copy. Request code 0 with FLAG_IMMUTABLE gives a pending intent whose contents
		// cannot be altered later.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentItent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(getApplicationContext(), contentTitle,
				contentText, contentItent);
		// 把Notification传递给NotificationManager
		nmrg.notify(1, notification);
	}

	/**
	 * TYPE_CAR comes from a remote acceptance of position sharing; TYPE_PHONE comes from a request
	 * for the current location.
	 */
	public enum ReceiveRequestType {
		TYPE_CAR, TYPE_PHONE,
	}
	
	
	/**
	 * Calls the reconnect and then reposts itself every 300000 ms while the main looper runs. This
	 * class never removes it from the handler.
	 */
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
	    	MobilePositionMgr.getInstance().RongReConnected();
	    	handler.postDelayed(this, 300000);
	    }
	};

}
