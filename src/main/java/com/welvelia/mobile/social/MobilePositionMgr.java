/*
 * Coordinates location sharing between this phone, other phones and a connected vehicle terminal.
 * Requests and shares go out as JSON text messages with a numeric command field over RongIM
 * private conversations, and the receive listener parses incoming ones and passes them to the
 * registered ISocialCallback set and, as short notices, to the terminal. The phone's own position
 * comes from the AMap client, whose listener caches the last good fix, or from a blocking query to
 * the terminal when one is connected. A Timer task repeats the share every 20 seconds for
 * continuous sharing. init must run with a token before terminal queries or incoming messages
 * work.
 */
package com.welvelia.mobile.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvelia.common.application.ApplicationCommands;
import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.common.location.commands.LocationCommands;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.entity.BeanUserInfo;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.social.messagehandlers.LocationRequestHandler;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * 用户地址上报和请求管理，定位上报接口。
 * 利用MobileMessageMgr的sendServiceText/sendSyncServiceMessage与车载终端通信
 * 利用融云消息在手机之间发送和接收地址请求和响应
 */
public class MobilePositionMgr {
	private final static String TAG = "TAG.welvelia.Mobile positionMgr";
	private static MobilePositionMgr mInstance = null;
	/**
	 * Service name for the location service on the terminal; used by the synchronous position
	 * query and when forwarding received positions, while sendTerminal uses a different service
	 * name.
	 */
	private static final String SERVICE_NAME = "yingxin.terminal.services.location";//Sip通道所要传的服务名

	/**
	 * Written only by the AMap listener, and only for fixes with error code 0, so a failed fix
	 * never overwrites the last good one; read by getCurrentLocation from whatever thread calls
	 * it.
	 */
	private AMapLocation aMapLocation;			// 最近一次成功的定位结果
	private AMapLocationClient mLocationClient;
	private Location mobileLocation;
	private MobileMessageMgr mobileMessageMgr;
	/**
	 * Starts true and is cleared after the first GPS settings prompt, so initLocation shows that
	 * screen at most once per manager instance.
	 */
	private boolean hasNoticeGpsOpen=true;	//提示打开GPS
	/**
	 * Current continuous-share target list; also written by the shareContinuousTask constructor
	 * and read on the timer thread on every tick.
	 */
	private List<String> shareTo;
	private shareContinuousTask sct=null;
	private Timer  timer=null;

	private String requestPhoneNumber = "";
	private int sentCount = 0;

	/**
	 * 地图定位listener
	 */
	AMapLocationListener locationListener=new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					aMapLocation = null;
					aMapLocation = amapLocation;
				} else {
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
	};
	private boolean locationInited = false;
	private boolean mgrInited = false;
	private Set<ISocialCallback> socialCallbacks = null;
	private boolean rongyunServiceConnected = false;

	private MobilePositionMgr() {}

	public Set<ISocialCallback> getSocialCallbacks() {
		return socialCallbacks;
	}

	public void setSocialCallbacks(Set<ISocialCallback> socialCallbacks) {
		this.socialCallbacks = socialCallbacks;
	}

	/**
	 * 在新线程中把文本通过应用服务通道发给终端
	 * @param message
	 */
	private void sendTerminal(final String message){
		// The send runs on a new thread so the caller, often the RongIM receive listener, is not
		// held up; any exception is swallowed, so a failed notice leaves no trace.
		new Thread(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					MobileMessageMgr.getInstance().sendServiceText(0, "yingxin.terminal.services.application", message, ApplicationCommands.M2T_SEND_MAP);
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffdM2M_ACCEPT_POSITION_SHARE*****  " + message);
				} catch (Exception e)
				{


				}

			}
		}).start();

	}
	/**
	 * Lazily creates the single instance on first call; every caller shares its connection flag,
	 * timer and cached fix.
	 */
	public static  MobilePositionMgr getInstance() {
		if(mInstance == null)
		{
			mInstance = new MobilePositionMgr();
		}
		return mInstance;
	}
	/**
	 * Starts or restarts continuous sharing. Both the old Timer and the old task are cancelled
	 * first, because a TimerTask that was scheduled once cannot be scheduled again, so each call
	 * builds a fresh task. With a non-empty list the task runs at once and then every 20000 ms; a
	 * null or empty list instead tears down the new timer and the AMap client, which is how
	 * sharing is switched off.
	 */
	public void shareContinuousLocation(List<String> shareToUsers) {
		if(timer!=null){
			timer.cancel();//只保留一个定时器
		}
		timer = new Timer();
		if(null!=sct)
		{
			sct.cancel();//已排定的任务不能再排定
		}
		sct=new shareContinuousTask(shareToUsers);
		shareTo=shareToUsers;
		if(shareTo!=null&&shareTo.size()>0)
		{
			timer.schedule(sct, 0,20000);
		}
		else
		{
			if(timer!=null){
				timer.cancel();//取消任务
				timer=null;
			}
			if(sct!=null){
				sct.cancel();//取消任务
				sct=null;
			}
			stopLocation();
		}

	}
	/**
	 * 查询状态
	 */
	public void getUserStatus(List<String> shareTo) {
		// Sends one requestUserStatus event per returned PhoneInfo, in list order: status "1"
		// gives true and anything else, including null or empty, gives false. For example,
		// statuses "1","0" produce true then false.
		List<PhoneInfo> phoneInfos =  MobileUserMgr.getInstance().getUserStatus(shareTo);
		for(PhoneInfo pi:phoneInfos)
		{
			if(pi.getStatus()!=null&&!pi.getStatus().isEmpty()&&pi.getStatus().equals("1"))
			{
				getUserStatusEvent(true);
			}
			else
			{
				getUserStatusEvent(false);
			}
		}
	}
	/**
	 * 重新连接融云
	 */
	public void RongReConnected() {
		RongIM.connect(MobileUserMgr.getInstance().getToken(),connectCallback);
	}
	/**
	 * 初始化融云消息监听和终端位置请求处理
	 */
	public void init() {
		// Without a token nothing is registered and the manager stays unusable for incoming
		// messages and terminal queries, so it has to be called again once the user has logged in.
		if (!mgrInited) {

			String token = MobileUserMgr.getInstance().getToken();
			Log.d(TAG, "Connect token present: " + (token != null && !token.equals("")));
			if(token != null && !token.equals(""))		//用户没登陆时token是空的
			{
				RongIM.getInstance();
				// RongIM公共事件处理者
				RongIM.setOnReceiveMessageListener(rongyunMsgListener);
				Log.d(TAG, "Current user token set");
				mobileMessageMgr = MobileMessageMgr.getInstance();
				// Terminal-originated location requests go to LocationRequestHandler through
				// MobileMessageMgr; this also stores mobileMessageMgr, which getCurrentLocation
				// and sendRequestMobileLocationInfoM2T need.
				mobileMessageMgr.registerMessageHandler(LocationCommands.T2M_SEND_LOCATION_REQUEST, new LocationRequestHandler());
			}

		}
	}
	/**
	 * 注销融云
	 */
	public void logoutRong() {
		RongIMClient.getInstance().logout();
	}
	/**
	 * 停止和销毁定位SDK
	 */
	public void stopLocation() {
		// Also clears locationInited, so the next share call runs initLocation again and builds a
		// new AMap client; calling it with no client does nothing.
		if (null != mLocationClient) {
			mLocationClient.stopAssistantLocation();
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
			locationInited = false;
		}
	}

	/**
	 * 收到单次位置请求后，通知所有回调
	 *
	 * @param username
	 * @param phoneNumber
	 */

	public void requestLocationEvent(String username, String phoneNumber) {
		if( null != socialCallbacks) {
			for (ISocialCallback socialCallback : socialCallbacks) {
				socialCallback.requestCurrentLocation(username, phoneNumber);
			}
		}
	}

	/**
	 * 收到连续位置请求后，通知所有回调
	 *
	 * @param username
	 * @param phoneNumber
	 */

	public void requestContinuousLocationEvent(String username, String phoneNumber) {
		if(null != socialCallbacks) {
			for (ISocialCallback socialCallback : socialCallbacks) {
				socialCallback.requestContinousLocation(username, phoneNumber);
			}
		}
	}

	/**
	 * 收到对方的M2M_STOP_POSITION_SHARE
	 * @param username
	 * @param phoneNumber
	 */
	public void stopPositionShareEvent(String username, String phoneNumber) {
		if(null != socialCallbacks) {
			for (ISocialCallback socialCallback : socialCallbacks) {
				// The arguments are passed as phone number then username here, the reverse of the
				// other event methods, so ISocialCallback implementations must read them in that
				// order.
				socialCallback.stopPositionShareRequest(phoneNumber, username);
			}
		}
	}

	/**
	 * 收到 对方的M2M_ACCEPT_POSITION_SHARE
	 * @param username
	 * @param phoneNumber
	 */

	public void remoteAcceptPositionShareEvent(String username, String phoneNumber) {
		if(null != socialCallbacks) {
			for (ISocialCallback socialCallback : socialCallbacks) {
				socialCallback.remoteAcceptPositionShareRequest(username, phoneNumber);
			}
		}
	}
	/**
	 * 获取当前用户地址。未连接终端时使用手机定位，否则向终端请求。
	 *
	 * @return
	 */
	public Location getCurrentLocation() {
		// The empty Location has latitude 0, which callers such as continuousLocation read as "no
		// position yet".
		Location mLocation = new Location("");
		if (!WelveliaMobileApplication.isTerminalConnected) {
			// Phone path: polls the cached AMap fix up to 3 times with 2-second sleeps, so the
			// caller can be blocked for about 6 seconds; a fix counts only if its latitude is
			// above 0. If no fix arrives, the empty Location is returned.
			int i = 0; //最多等待3次，每次2秒
			while(i < 3) {
				if(aMapLocation!=null&&aMapLocation.getLatitude() > 0) {
					mLocation = aMapLocation;
					break;
				}

				i++;
				Log.i("Poisition_LogCat", "enter sleep");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Log.d(TAG, e.getMessage());
					e.printStackTrace();

				}
			}

			return mLocation;
		}
		else{
			// Terminal path: a synchronous request whose JSON reply uses the keys Accuracy,
			// Altitude, Latitude, Longtitude, Speed and Time, the same keys
			// sendRequestMobileLocationInfoM2T writes.
			String returnedMsg = mobileMessageMgr.sendSyncServiceMessage(SERVICE_NAME, LocationCommands.M2T_GET_CURRENT_LOCATION, "");
			Location loc = new Location("");
			try {
				JSONObject object = JSONObject.fromString(returnedMsg);
				if (object != null) {
					loc.setAccuracy((float) object.getDouble("Accuracy"));
					loc.setAltitude( object.getDouble("Altitude"));
					loc.setLatitude( object.getDouble("Latitude"));
					loc.setLongitude( object.getDouble("Longtitude"));
					loc.setSpeed((float) object.getDouble("Speed"));
					loc.setTime(object.getLong("Time"));
					// If the terminal reports a latitude whose integer value is 0 and a phone fix
					// is cached, the phone fix is returned instead.
					if (object.getInt("Latitude") == 0 && aMapLocation != null) {
						loc=aMapLocation;
					}
				}
				mLocation=loc;
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse or read failure, mobileLocation is used only when its latitude is
				// above 0; otherwise the empty Location from the top is returned.
				if(mobileLocation != null && mobileLocation.getLatitude()>0)	//未初始化定位时为null
					mLocation=mobileLocation;
			}
			return mLocation;
		}
	}



	/**
	 * Runs on the timer thread once per tick. It starts AMap if needed, gets one position (which
	 * may block for several seconds) and sends it to each target number.
	 */
	public void continuousLocation(List<String> shareTo) {
		if (!locationInited) {
			// 初始化手机定位
			initLocation();
		}
		Location loc = getCurrentLocation();
		List<PhoneInfo> phoneInfos = new ArrayList<PhoneInfo>();
		for (int i = 0;i<shareTo.size(); i++) {
			PhoneInfo phoneInfo = new PhoneInfo("", shareTo.get(i).toString(), "");
			phoneInfos.add(phoneInfo);
		}

		// Connecting is asynchronous, so on a tick where the flag is false nothing is sent; the
		// next tick, 20 seconds later, sends if onSuccess has set the flag by then.
		if (!rongyunServiceConnected) {
			RongIM.connect(MobileUserMgr.getInstance().getToken(), connectCallback);
		}

		if (rongyunServiceConnected) {
			for(PhoneInfo pi:phoneInfos) {
				if(pi.getNumber()!=null)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("command", LocationCommands.M2M_SHARE_MY_POSITION);
					jsonObject.put("phoneNumber", getPhoneNumber());
					jsonObject.put("username", getUserName());

					JSONObject jsonLocation = new JSONObject();
					jsonLocation.put("latitude", loc.getLatitude());
					jsonLocation.put("altitude", loc.getAltitude());
					jsonLocation.put("longtitude", loc.getLongitude());
					jsonLocation.put("speed", loc.getSpeed());
					jsonLocation.put("time", loc.getTime());
					// The location is nested as a JSON string rather than an object; the receive
					// listener parses it with a second fromString call, so both sides must keep
					// this form.
					jsonObject.put("location", jsonLocation.toString());

					// A position with latitude 0 or below is not sent to this number; instead the
					// position is fetched again and the new value is used for the remaining
					// numbers in the list.
					if (loc.getLatitude() > 0) {
						YxRong.SendMessage(Conversation.ConversationType.PRIVATE, pi.getNumber(),
								TextMessage.obtain(jsonObject.toString()), "", "", 5,5000,null);
					}
					else {
						loc = getCurrentLocation();
					}
				}
				else{
					Log.w(TAG, "Name is empty, while phoneNumber=" + pi.getNumber());
				}
			}
		}
	}

	/**
	 * 主动分享当前地址给指定用户
	 */
	public void shareCurrentLocation(List<String> shareTo) {
		Location loc = new Location("");
		if (!locationInited) {
			// 初始化手机定位
			initLocation();
		}

		loc = getCurrentLocation();
		// The recipients come from the user-status query rather than the raw list, and only
		// entries with a non-empty name are sent to.
		List<PhoneInfo> phoneInfos = MobileUserMgr.getInstance().getUserStatus(shareTo);

		if (!rongyunServiceConnected) {
			RongIM.connect(MobileUserMgr.getInstance().getToken(), connectCallback);
		}

		// 连接是异步的，连接中标志仍为false：有token就发送，未连上时YxRong重连后重发
		if (!MobileUserMgr.getInstance().getToken().equals("")) {
			for(PhoneInfo pi:phoneInfos) {
				if(pi.getName()!=null&&!pi.getName().isEmpty())
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("command", LocationCommands.M2M_SHARE_MY_POSITION);
					jsonObject.put("phoneNumber", getPhoneNumber());
					jsonObject.put("username", getUserName());

					JSONObject jsonLocation = new JSONObject();
					jsonLocation.put("latitude", loc.getLatitude());
					jsonLocation.put("altitude", loc.getAltitude());
					jsonLocation.put("longtitude", loc.getLongitude());
					jsonLocation.put("speed", loc.getSpeed());
					jsonLocation.put("time", loc.getTime());
					jsonObject.put("location", jsonLocation.toString());

					YxRong.SendMessage(Conversation.ConversationType.PRIVATE, pi.getNumber(),
							TextMessage.obtain(jsonObject.toString()), "", "", 5, 5000, null);
				}
				else{
					Log.w(TAG, "Name is empty, while phoneNumber=" + pi.getNumber());
				}
			}
		}
	}



	public void shareCurrentLocationTest(List<String> shareTo) {

		Location loc = new Location("");

		List<PhoneInfo> phoneInfos = MobileUserMgr.getInstance().getUserStatusTest(shareTo);

		if (!rongyunServiceConnected) {
			RongIM.connect(MobileUserMgr.getInstance().getToken(), connectCallback);
		}

		if (rongyunServiceConnected) {
			for(PhoneInfo pi:phoneInfos) {
				if(pi.getName()!=null&&!pi.getName().isEmpty())
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("command", "13003");				//M2M_SHARE_MY_POSITION命令
					jsonObject.put("phoneNumber",pi.getNumber());
					jsonObject.put("username", pi.getName());
					Log.i(TAG, "phoneNumber"+pi.getNumber());
					JSONObject jsonObjectLocation = new JSONObject();
					jsonObjectLocation.put("latitude", "120");
					jsonObjectLocation.put("altitude", "38");
					jsonObjectLocation.put("longtitude", "38");
					jsonObjectLocation.put("speed","120");
					jsonObjectLocation.put("time", "201512");
					jsonObject.put("location", jsonObjectLocation);
				}
			}
		}
	}

	/**
	 * 通过融云向指定手机号的用户请求其当前地址
	 *
	 * @param phoneNumber
	 * @param callback
	 */
	public void requestUserLocation(String phoneNumber, IMessageCallback callback) {
		// Stores the target number and writes the current connection flag to shared preferences
		// before sending.
		requestPhoneNumber = phoneNumber;
		SharedPreUnit sp = SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject());
		sp.saveRongStatus(rongyunServiceConnected);		//保存融云连接状态

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("command", LocationCommands.M2M_REQUEST_YOUR_POSITION);
		jsonObject.put("phoneNumber", getPhoneNumber());
		jsonObject.put("username", getUserName());
		Log.d(TAG, "requestUserLocation, username=" + getUserName() + " phoneNumber=" + getPhoneNumber());
		PhoneInfo phoneInfo = new PhoneInfo(getUserName(),getPhoneNumber(),"1");
		// 没有token时先登录
		if(MobileUserMgr.getInstance().getToken().equals(""))
		{
			MobileUserMgr.getInstance().login(getUserName(),getPassword());


		}

		YxRong.SendMessage(Conversation.ConversationType.PRIVATE, phoneNumber,
				TextMessage.obtain(jsonObject.toString()), "", "", 5,5000, callback);

	}


	/**
	 * 把用户状态通知所有回调
	 *
	 * @param flag
	 */
	public void getUserStatusEvent(boolean flag) {

		if(null != socialCallbacks) {
			for (ISocialCallback socialCallback : socialCallbacks) {
				socialCallback.requestUserStatus(flag);
			}
		}
	}

	/**
	 * 收到对方分享的地址后通知所有回调，并把地址转发给终端
	 *
	 * @param phoneNumber
	 * @param username
	 * @param location
	 */

	public void userLocationResponseEvent(String phoneNumber, String username, Location location) {
		// Every callback gets the sender's number and position; the position is then forwarded to
		// the terminal even when no callbacks are registered.
		if (null != socialCallbacks) {
			Log.d(TAG, "userLocationResponseEvent comes, send callbacks to " + socialCallbacks.size() + " clients");
			for (ISocialCallback socialCallback : socialCallbacks) {
				socialCallback.vehicleLocationReceived(phoneNumber, location);
			}
		} else {
			Log.w(TAG, "Social callbacks is null");
		}
		// 通过SIP服务转发给终端
		sendRequestMobileLocationInfoM2T(phoneNumber, username, location);
	}

	/**
	 * 初始化定位
	 */

	public void initLocation() {
		// The settings screen is opened only when the GPS provider is off and no prompt has been
		// shown yet; AMap is started either way, since it can also locate by network.
		if(!isGPSOpen(WelveliaMobileApplication.getContextObject()) && hasNoticeGpsOpen)
		{
			openGPS(WelveliaMobileApplication.getContextObject());
			hasNoticeGpsOpen = false;
		}
		// The flag and mobileLocation are reset before the client exists, and an existing client
		// is reused, so repeated calls reconfigure the same client rather than creating a second
		// one.
		locationInited = true;
		mobileLocation = new Location("");
		if (null == mLocationClient) {
			mLocationClient = new AMapLocationClient(WelveliaMobileApplication.getContextObject());
		}
		// 设置定位回调监听
		mLocationClient.setLocationListener(locationListener);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置不返回地址信息
		mLocationOption.setNeedAddress(false);
		//设置持续定位
		mLocationOption.setOnceLocation(false);
		//设置强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}
	//检查GPS是否打开
	private boolean isGPSOpen(Context context) {
		LocationManager locationManager
				= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsprovider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsprovider) {
			return true;
		}
		return false;
	}
	//打开GPS设置页面，不存在时打开系统设置
	private void openGPS(Context context){
		Intent gpsIntent = new Intent();
		gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //设置打开后新的activity
		try {
			context.startActivity(gpsIntent);
		} catch (ActivityNotFoundException ex) {
			gpsIntent.setAction("android.settings.SETTINGS");
			try {
				context.startActivity(gpsIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取用户注册手机号
	 *
	 * @return
	 */
	public String getPhoneNumber() {
		// The number, nickname and password are read from the stored user info on every call, so
		// they follow whatever SharedPreUnit holds at that moment.
		return SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject()).getUserInfo().getNum();
	}

	/**
	 * 获取用户名
	 *
	 * @return
	 */
	public String getUserName() {
		return SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject()).getUserInfo().getNick();
	}

	/**
	 * 获取用户密码
	 *
	 * @return
	 */
	public String getPassword() {
		return SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject()).getUserInfo().getPwd();
	}

	/**
	 * 把收到的位置信息发送给终端
	 *
	 * @param phoneNumber
	 * @param username
	 * @param location
	 */
	public void sendRequestMobileLocationInfoM2T(String phoneNumber,String username,Location location){

		// Builds the terminal's incoming-share message using the same capitalised keys the
		// terminal query reply uses, plus the sender's phoneNumber and nickName.
		int command = LocationCommands.M2T_LOCATION_SHARE_MESSAGE_INCOMING;
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("Altitude", location.getAltitude());
		jsonObj.put("Latitude", location.getLatitude());
		jsonObj.put("Longtitude", location.getLongitude());
		jsonObj.put("Speed", location.getSpeed());
		jsonObj.put("Time", location.getTime());
		jsonObj.put("Accuracy", location.getAccuracy());
		jsonObj.put("phoneNumber", phoneNumber);		//请求方手机号
		jsonObj.put("nickName", username);				//昵称
		mobileMessageMgr.sendServiceText(0, SERVICE_NAME, jsonObj.toString(),command);
	}

	/**
	 * 向对方发送停止地址共享M2M_STOP_POSITION_SHARE请求
	 *
	 * @param phoneNumber
	 * @param username
	 */

	public void sendStopPositionShareRequest(String phoneNumber, String username)
	{
		if (!rongyunServiceConnected) {
			Log.e(TAG, "Rongyun Service not connected.");
			RongIM.connect(MobileUserMgr.getInstance().getToken(), connectCallback);

		}

		// 连接是异步的，连接中标志仍为false：有token就发送，未连上时YxRong重连后重发
		if (!MobileUserMgr.getInstance().getToken().equals("")) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("command",LocationCommands.M2M_STOP_POSITION_SHARE);
			jsonObject.put("phoneNumber", getPhoneNumber());
			jsonObject.put("username", getUserName());
			Log.d(TAG, "sendStopPositionShareRequest, phoneNumber=" + getPhoneNumber());
			PhoneInfo phoneInfo = new PhoneInfo(getUserName(), getPhoneNumber(), "1");

			YxRong.SendMessage(Conversation.ConversationType.PRIVATE, phoneNumber,
					TextMessage.obtain(jsonObject.toString()), "","", 3,2000,null);
		}
	}

	/**
	 * Tells the requesting phone that sharing was accepted; it saves the current connection flag,
	 * reconnects if needed and sends when a token exists.
	 */
	public void acceptPositionShareRequest(String phoneNumber)
	{
		SharedPreUnit sp = SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject());
		sp.saveRongStatus(rongyunServiceConnected);		//保存融云连接状态

		if (!rongyunServiceConnected) {
			Log.e(TAG, "Rongyun Service not connected.");
			RongIM.connect(MobileUserMgr.getInstance().getToken(), connectCallback);
		}
		// 连接是异步的，连接中标志仍为false：有token就发送，未连上时YxRong重连后重发
		if (!MobileUserMgr.getInstance().getToken().equals("")) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("command", LocationCommands.M2M_ACCEPT_POSITION_SHARE);
			jsonObject.put("phoneNumber", getPhoneNumber());
			jsonObject.put("username", getUserName());
			Log.d(TAG, "requestUserLocation, username=" + getUserName() + " phoneNumber=" + getPhoneNumber());
			PhoneInfo phoneInfo = new PhoneInfo(getUserName(), getPhoneNumber(), "1");

			YxRong.SendMessage(Conversation.ConversationType.PRIVATE, phoneNumber,
					TextMessage.obtain(jsonObject.toString()), "","", 3,2000,null);
		}
	}

	/**
	 * 重新登录融云服务器
	 */
	public void messageChannelInit() {
		// Logs out first so the connect call starts a new session with the current token.
		RongIM.getInstance().logout();
		RongIM.connect(MobileUserMgr.getInstance().getToken(),connectCallback);
	}
	/**
	 * 融云连接回调
	 */
	private RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
		// Only onSuccess writes the connected state to preferences; onError clears the in-memory
		// flag without saving it, and onTokenIncorrect leaves the flag unchanged.
		@Override
		public void onSuccess(String userid) {					//更新为连接状态
			rongyunServiceConnected = true;
			Log.i(TAG, "Rongyun Service connected." + userid);
			SharedPreUnit sp = SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject());
			sp.saveRongStatus(rongyunServiceConnected);
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {				//更新为断开连接状态
			rongyunServiceConnected = false;
			Log.i(TAG, "Rongyun Service onError. " + errorCode);
		}

		@Override
		public void onTokenIncorrect() {
			Log.i(TAG, "Rongyun Service onTokenIncorrect.");
		}
	};

	/**
	 * 融云消息接收监听
	 */
	private RongIMClient.OnReceiveMessageListener rongyunMsgListener = new RongIMClient.OnReceiveMessageListener() {
		@Override
		public boolean onReceived(Message message, int left) {
			// 收到其他人发来的融云的消息；只处理带command字段的JSON文本，其他消息（如普通聊天）不处理
			if (!(message.getContent() instanceof TextMessage)) {
				return false;
			}
			TextMessage tmMessage = (TextMessage) message.getContent();
			JSONObject jsonObject;
			int command;
			try {
				jsonObject = JSONObject.fromString(tmMessage.getContent());
				command = jsonObject.getInt("command");
			} catch (JSONException e) {
				return false;
			}
			// 融云用户ID即对方手机号，以融云服务器标记的发送者为准
			String senderUserId = message.getSenderUserId();
			// The RongIM sender ID is used as the phone number when present; the phoneNumber field
			// in the payload is only a fallback.
			String phoneNumber = (senderUserId != null && !senderUserId.isEmpty())
					? senderUserId : jsonObject.getString("phoneNumber");
			String username = jsonObject.getString("username");
			Log.i(TAG, "Received a new message from " + username + ", " + phoneNumber);

			// 按命令分发处理
			switch (command) {
				// Each case notifies the callbacks and also sends a short notice to the terminal
				// through sendTerminal, which returns at once because it sends on its own thread.
				case LocationCommands.M2M_REQUEST_YOUR_POSITION:
					requestLocationEvent(username, phoneNumber);
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffdM2M_REQUEST_YOUR_POSITION");
					sendTerminal("M2M_REQUEST_YOUR_POSITION");
					break;
				case LocationCommands.M2M_REQUEST_YOUR_POSITION_CONTINUOUSLY:
					requestContinuousLocationEvent(username, phoneNumber);
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffdM2M_REQUEST_YOUR_POSITION_CONTINUOUSLY");
					sendTerminal("M2M_REQUEST_YOUR_POSITION_CONTINUOUSLY");
					break;
				case LocationCommands.M2M_SHARE_MY_POSITION: {

					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffdM2M_SHARE_MY_POSITION");
					sendTerminal("M2M_SHARE_MY_POSITION");
					String locationString = jsonObject.getString("location");
					// A missing or empty location string is only logged; otherwise the nested JSON
					// is read with the lower-case keys written by the share methods, including
					// "longtitude".
					if(locationString == null || locationString.isEmpty()) {
						Log.e(TAG, "Location value is empty from user " + username);
					} else {
						JSONObject loc = JSONObject.fromString(locationString);
						Location location = new Location("");
						location.setLatitude(loc.getDouble("latitude"));
						location.setAltitude(loc.getDouble("altitude"));
						location.setLongitude(loc.getDouble("longtitude"));
						location.setTime(loc.getLong("time"));
						location.setSpeed((float) loc.getDouble("speed"));
						userLocationResponseEvent(phoneNumber, username, location);
					}
					break;
				}
				case LocationCommands.M2M_STOP_POSITION_SHARE:
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffdM2M_STOP_POSITION_SHARE");
					sendTerminal("M2M_STOP_POSITION_SHARE");
					stopPositionShareEvent(username, phoneNumber);
					break;
				case LocationCommands.M2M_ACCEPT_POSITION_SHARE: {
					// For an accepted share, the terminal gets the sender's name and number
					// serialised by Gson, not a fixed command text.
					BeanUserInfo bui = new BeanUserInfo();
					bui.setUsername(username);
					bui.setPhoneNumber(phoneNumber);
					sendTerminal(new Gson().toJson(bui));

					remoteAcceptPositionShareEvent(username, phoneNumber);
					break;
				}

				default:
					break;
			}

			return true;
		}
	};

	/**
	 * 定时向共享列表中的用户发送当前位置，列表为空时停止定位
	 */
		class shareContinuousTask extends TimerTask {

			 public shareContinuousTask(	List<String> shareToUser)
			 {
				 shareTo = shareToUser;
			 }
			 @Override
			 public void run() {
				 if(shareTo!=null&&shareTo.size()>0)
				 {
					 continuousLocation(shareTo);
				 }
				else
				{
					stopLocation();
				}
			}

		}



}
