/*
 * Shows the peers involved in location sharing and keeps that list in step with social callbacks,
 * user taps and an AMap location client. Each peer is a row map in listFriends with keys Name,
 * PhoneName, Type and dis, and that list backs the list adapter. userList holds the numbers this
 * device currently shares continuous location with, and userLoc holds the last coordinates
 * reported for each sender. Callbacks and dialog actions change these collections, then post
 * REFRESHlISTVIEW to MyHandler, which tells the adapter to redraw. When the last shared number
 * goes away, tracking stops and the AMap client is destroyed, and startGD rebuilds the client when
 * it is needed again.
 */
package com.yx.ren.fragment.ren;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvelia.common.application.ApplicationCommands;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.google.gson.Gson;
import com.yx.ren.ActivityDistanceAlert;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.adapter.LoactionsAdapter;
import com.yx.ren.adapter.LocationAdapter;
import com.yx.ren.bean.TargetUserLocationBean;
import com.yx.ren.bean.UserBean;
import com.yx.ren.bean.UserBeanSP;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.ActionSheetDialog;
import com.yx.ren.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.yx.ren.utils.ActionSheetDialog.SheetItemColor;
import com.yx.ren.utils.AlertDialog;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.DistanceUtil;
import com.yx.ren.utils.ShowPointUtils;
import com.yx.ren.utils.T;

import io.rong.imlib.RongIMClient;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取定位
 */
public class LocationFragment extends AbsFragment implements AMapLocationListener,LocationAdapter.IRefreshDistance {
    protected static final String TAG = "FriendsFragment";
    private View emptyView;

	private Context mContext;
	private ListView mListView;
	private LoactionsAdapter mCarAutoAdapter;
	/**
	 * Set true when the user accepts a share, and cleared whenever userList empties. It is static,
	 * so every instance of this fragment and other classes see the same value.
	 */
	static public boolean isNeedLocation = false;
	/**
	 * Static, so other classes can refer to this code. This class posts it when shares remain
	 * after a stop request, and strips pending copies when none remain.
	 */
	static public int SENDREQUESTLOCATION = 1;
	/**
	 * Adapter-refresh code handled by MyHandler; 3 below makes MyHandler show the login-failure
	 * toast.
	 */
	private int REFRESHlISTVIEW = 2;
	private int SHOWTOAST = 3;
	MobilePositionMgr mMobilePositionMgr;
	/**
	 * Rows backing the adapter. Name and PhoneName both hold the peer number. Type holds the
	 * state, such as yes, sendrequest, requestfail, receiverequest or refuse, and dis holds the
	 * distance text. initView replaces this list before building the adapter on the new one.
	 */
	List<Map<String, String>> listFriends = new ArrayList<Map<String, String>>();
	/**
	 * Numbers passed whole to shareContinuousLocation each time. Removing the last entry triggers
	 * the shutdown of location tracking.
	 */
	List<String> userList = new ArrayList<String>();
	/**
	 * Last coordinates per sender, stored as "longitude_latitude" and split on the underscore when
	 * shown on the map.
	 */
	Map<String,String> userLoc = new HashMap<String, String>();
	/** 高德定位对象 */
	private AMapLocationClient locationClient = null;
	/**
	 * Kept when the client is torn down, so startGD can reuse it for a new client.
	 */
	private AMapLocationClientOption locationOption = null;
	/**
	 * Latest AMap fix. It is used as the fallback when MobilePositionMgr reports a zero
	 * coordinate, and both values stay 0 until the first onLocationChanged.
	 */
	private double Lon=0,Lat=0;
	private int count=0;
	/**
	 * Assigned in onCreate and used only by isOnline for the user-status query.
	 */
	MobilePositionMgr mp;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment.
	 */
	MyHandler handler = new MyHandler();  //一个Handler对象

    /**
     * Passed to setNotificationQuietHours in init; both its outcomes are ignored.
     */
    RongIMClient.OperationCallback RongIMCallback  =  new RongIMClient.OperationCallback(){
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    };

	/**
	 * Needs locationOption to exist already. startGD calls it after creating the option and before
	 * handing the option to the client. The 100 ms interval keeps Lon and Lat refreshed often.
	 */
	private void initOption(){
		/*
		 * 设置定位模式 AMapLocationMode.Hight_Accuracy:高精度模式
		 */
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	     /*
         * 设置返回地址信息
         */
		locationOption.setNeedAddress(true);  
         /*
         * 设置不优先返回GPS定位结果
         */
		locationOption.setGpsFirst(false);  
        /*
         * 设置发送定位请求的时间间隔
         */
		locationOption.setInterval(100L);
	}
	
	
	 /**
     * @param phoneNum 取得该用户的在线状况
     * */
    private void isOnline(final String phoneNum){
		// getUserStatus takes a list, so the single number is wrapped. The query runs on a new
		// thread, and any exception is only printed.
		final List<String> list = new ArrayList<String>();
		list.add(phoneNum);
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mp.getUserStatus(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }

	public void showLocationFragmentByData(){
		// Depends on MainTabActivityNew's static tab adapter and buttons being set, since it
		// reaches them directly.
		MainTabActivityNew.mTabAdapter.showTagFragment(CommonDatas.LocationFragment);
		MainTabActivityNew.radioButton_c.setChecked(true);
		MainTabActivityNew.tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right);
	}
    // 负责处理EaxinLink回调事件
    ISocialCallback mCallback = new ISocialCallback() {
		private String phoneNum;
		// One bean is reused for every vehicle update. Its fields are refreshed only while the
		// message socket is open, so otherwise the values from the previous update, or defaults,
		// are sent.
		TargetUserLocationBean targetUserLocationBean = new TargetUserLocationBean();

		@Override
		public void vehicleLocationReceived(String targetId, Location location) {
			// 收到定位发送给我的设备
			userLoc.put(targetId, location.getLongitude()+"_"+location.getLatitude());
			// 用户的位置经纬度
			double targetLongitude = location.getLongitude();
			double targetLatitude = location.getLatitude();

			// 我的最新位置经纬度
			double myLongitude = MobilePositionMgr.getInstance().getCurrentLocation().getLongitude();
			double myLatitude = MobilePositionMgr.getInstance().getCurrentLocation().getLatitude();

	          // A zero coordinate from MobilePositionMgr counts as no fix and is replaced by the
	          // AMap value. If that is zero too, the text below reads as still locating.
	          if(myLongitude == 0) {
	        	  myLongitude = Lon;
		      }
	 		
	          if(myLatitude == 0) {
	        	  myLatitude = Lat;
		      }
			//计算距离
			DistanceUtil distanceUtil = DistanceUtil.getInstance(getActivity());
			double distance = distanceUtil.getDistance(myLongitude, myLatitude, targetLongitude, targetLatitude);

			// Rounded half-up to two decimals. For example, 856.125 m becomes 856.13 and is shown
			// as "856.13米".
			BigDecimal bd = new BigDecimal(distance);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

			String distanceText = "";
			// While my position is still 0,0 no distance is shown. Above 999 m the value is shown in
			// kilometres with two decimals, for example 1234.567 m becomes "1.23公里".
			if ("0.0".equals(String.valueOf(myLongitude)) && "0.0".equals(String.valueOf(myLatitude))) {
				distanceText = "正在获取位置...";
			}
			else if(distance > 999){
				bd = new BigDecimal( (distance / 1000) );
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				distanceText = bd.doubleValue() + "公里";
			}
			else {
				distanceText = bd.doubleValue() + "米";
			}
        	for (int i = 0; i < listFriends.size();i++){
        		Map<String,String> map = listFriends.get(i);
        		if (map.get("PhoneName").equals(targetId)){
        		}
        	}
			// Marks the sender as sharing (Type yes) with the new distance text, and adds a row if
			// no PhoneName matches.
			addFriendList(targetId, targetId, "yes", distanceText);
			handler.sendEmptyMessage(REFRESHlISTVIEW);
			
			// Alarm thresholds are JSON for UserBeanSP. A saved distance is multiplied by 1000
			// before it is compared with the metre value, so it acts as kilometres. For a saved 2
			// and a distance of 1500 m, the warning toast fires. Parse failures are swallowed.
			SharedPreferences preferences = getActivity().getSharedPreferences("DISTANCE", Context.MODE_PRIVATE);
			String spUsersString = preferences.getString("USER_SAVE_DISTANCE", "");
			if (!"".equals(spUsersString)) {
				try {
					Gson gson = new Gson();
					UserBeanSP spUsersBean = gson.fromJson(spUsersString, UserBeanSP.class);
					List<UserBean> callisionLists = spUsersBean.getUsersList();
					for (UserBean savedUser : callisionLists) {
						if (savedUser != null && targetId.equals(savedUser.getUserId())) {
							if (distance < savedUser.getDistance() * 1000) {
								showToast(targetId + "已经进入设定距离提醒范围内，请注意！");
							}
						}
					}

				} catch (Exception e) {
				}
			}

			// The coordinates are copied into the bean only when the socket is open; the send
			// below runs either way.
			if (MobileMessageMgr.getInstance().isSocketOpened()) {

				targetUserLocationBean.setMyLatitude(myLatitude);
				targetUserLocationBean.setMyLongitude(myLongitude);
				targetUserLocationBean.setTargetId(targetId);
				targetUserLocationBean.setTargetLatitude(targetLatitude);
				targetUserLocationBean.setTargetLongitude(targetLongitude);
			}
			// Forwards my coordinates and the target's coordinates as JSON on the application
			// service channel with command M2T_SEND_LOCATION.
			String jsonString = new Gson().toJson(targetUserLocationBean);
			MobileMessageMgr.getInstance().sendServiceText(0, "yingxin.terminal.services.application", jsonString,
					ApplicationCommands.M2T_SEND_LOCATION);
		}
		
		@Override
		public void mobileLocationReceived(String targetId, Location location) {

			// Stored in the same longitude_latitude form as vehicle updates, so the map option
			// works for both kinds of sender.
			userLoc.put(targetId, location.getLongitude()+"_"+location.getLatitude());

			double targetLongitude = location.getLongitude();
			double targetLatitude = location.getLatitude();

			// 我的最新位置经纬度
			double myLongitude = MobilePositionMgr.getInstance().getCurrentLocation().getLongitude();
			double myLatitude = MobilePositionMgr.getInstance().getCurrentLocation().getLatitude();


			if(myLongitude == 0) {
	        	myLongitude = Lon;
			}
	 		
			if(myLatitude == 0) {
				myLatitude = Lat;
			}

			//计算距离
			DistanceUtil distanceUtil = DistanceUtil.getInstance(getActivity());
			double distance = distanceUtil.getDistance(myLongitude, myLatitude, targetLongitude, targetLatitude);

			Log.i("FriendsFragmentmCallback","收到距离: "+distance);

			// The distance is handed to a helper thread that posts it to the main looper, where
			// UpdateDistanceHandler logs it. The row's dis text is set to empty rather than to a
			// distance.
			new UpdateDistanceThread(targetId,distance,myLongitude,myLatitude).start();

			addFriendList(targetId, targetId, "yes", "");
			System.out.println("收 LocationFragment mobileLocationReceived targetId :"+targetId+" location "+location);
		}
		
		@Override
		public void loginFinished(boolean flag) {
			System.out.println("收 LocationFragment loginFinished"+flag);
			
		}
		
		@Override
		public void exitGroupAck(String s, String s1, boolean flag) {
			System.out.println("收 LocationFragment exitGroupAck s"+s+" s1 "+s1+" flag"+flag);
		}

		@Override
		public void deleteGroupAck(String s, boolean flag) {
			System.out.println("收 LocationFragment deleteGroupAck s"+s+" flag"+flag);
			
		}

		@Override
		public void createGroupAck(String s, boolean flag) {
			System.out.println("收 LocationFragment createGroupAck s"+s+" flag"+flag);
			
		}

		@Override
		public void joinGroupAck(String s, String s1, boolean flag) {
			System.out.println("收 LocationFragment joinGroupAck s"+s+" s1 "+s1+" flag"+flag);
			
		}

		@Override
		public void myGroupReceived(List list) {
			System.out.println("收 LocationFragment myGroupReceived"+list.toString());
			
		}

		@Override
		public void invitedJoinGroup(String s, String s1) {
			System.out.println("收 LocationFragment invitedJoinGroup s"+s+" s1 "+s1);
			
		}

		@Override
		public void myVehicleInfoReceived(List list) {
			System.out.println("收 LocationFragment myVehicleInfoReceived"+list.toString());
			
		}

		@Override
		public void requestUserStatus(boolean flag) {
			// A false status shows a toast, but AMap is still started. The loading indicator is
			// ended only when at least one row exists.
			if(!flag){
				showToast("未注册/鹰信人不在线");
			}
			System.out.println("收 LocationFragment requestUserStatus falg "+flag);
			startGD();
			if (listFriends.size() > 0) {
				endloading();
			}
		}

		@Override
		public void ContactsStatusReceived(Map map) {
			System.out.println("收 LocationFragment ContactsStatusReceived"+map);
			
		}

		@Override
		public void pickupResponsed(String tel, boolean flag) {
			System.out.println("收 LocationFragment pickupResponsed");
			
		}

		@Override
		public void registerFinished(boolean flag) {
			System.out.println("收 LocationFragment registerFinished");
			
		}

		@Override
		public void requestCurrentLocation(String requesterId, String deviceId) {
			// 收到要求我将当前位置发送给Requester
			showNotification(requesterId + "正在请求您的位置", "一切只为追到你");
			// Adds or updates a row keyed by the device id with Type receiverequest, then notifies
			// and switches the main screen to this tab.
			addFriendList(deviceId, deviceId, "receiverequest", "");
			System.out.println("Social2Calback deviceId"+deviceId);
			Log.i("FriendsFragmentmCallback","收到用户当前位置请求");
			// Runs the tab switch through a handler on the main looper.
			new SkipLocationFragmentThread().start();
			System.out.println("收 LocationFragment requestCurrentLocation requesterId :"+requesterId+" deviceId "+deviceId);

		}

		@Override
		public void requestContinousLocation(String requesterId, String deviceId) {
			// 收到要求我将当前位置持续反馈给Requester
			addFriendList(requesterId + "(车机)", deviceId, "receiverequest", "");
			System.out.println("收 LocationFragment requestContinousLocation requesterId :"+requesterId+" deviceId "+deviceId);
		}

		@Override
		public void stopPositionShareRequest(String phoneNumber, String username) {
			// 收到取消地理位置共享请求
			int iPos = -1;
			if (userList.size() > 0){
				userList.remove(phoneNumber);	
			}
			// Rows are matched on Name here, while addFriendList matches on PhoneName. Both hold
			// the same number for rows built in this class. Only the first matching row is
			// removed.
			for (int i = 0; i < listFriends.size(); i++) {
				Map<String, String> map = listFriends.get(i);
				if (map.get("Name").equals(phoneNumber)) {
					iPos = i;
					break;
				}
			}
			if (iPos != -1)
				listFriends.remove(iPos);
			System.out.println("收  userList.size"+userList.size());
			if (userList.size() > 0) {
				// Sharing with other numbers continues, so only a request message is posted and
				// the client stays alive.
				handler.sendEmptyMessage(SENDREQUESTLOCATION);
			} else {
				// Pending SENDREQUESTLOCATION sends are dropped before sharing is stopped
				// with an empty list, and the AMap client is destroyed. startGD recreates the
				// client later because locationOption is kept.
				handler.removeMessages(SENDREQUESTLOCATION);
				shareLocation(userList);
				MobilePositionMgr.getInstance().stopLocation();
				isNeedLocation = false;
				if (locationClient != null) {
					locationClient.stopAssistantLocation();
					locationClient.stopLocation();
					locationClient.onDestroy();
					locationClient = null;
				}
			}
			// The refresh is posted in both branches, so the removed row disappears from the list.
			handler.sendEmptyMessage(REFRESHlISTVIEW);
			System.out.println("收 LocationFragment stopPositionShareRequestphoneNumber "+phoneNumber+" username "+username);

		}

		@Override
		public void remoteAcceptPositionShareRequest(String accepterId, String deviceId) {
			System.out.println("收 LocationFragment remoteAcceptPositionShareRequest");
			 // 收到远程地理位置共享请求同意
			remoteAcceptPosition(deviceId);
			new SkipLocationFragmentThread().start();
			startGD();
			endloading();
		}

		@Override
		public IBinder asBinder() {
			System.out.println("收LocationFragment asBinder");
			return null;
		}

		@Override
		public void onCreated() {
			System.out.println("收 LocationFragment onCreated");
		}
	};
	/**
	 * Single-entry maps from target id to a stop flag, set true when a share is closed. A target
	 * can have more than one entry, and lookups take the first one.
	 */
	List<HashMap<String,Boolean>> isStopRefreshHas = new ArrayList<HashMap<String,Boolean>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The callback is registered before AMap starts, so social events reach mCallback from
		// creation on. onDestroy unregisters it.
		WelveliaLink.getInstance(mContext).initMobClientService().setSocialCallback(
				mCallback);

		startGD();

		if(mp == null){ 
			mp = MobilePositionMgr.getInstance();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friendcar, container,
				false);
		// mContext and mMobilePositionMgr are set here, before initView, which uses both.
		mContext = getActivity();
		mMobilePositionMgr = MobilePositionMgr.getInstance();
		initView(view);
		return view;
	}
	public void startGD(){
		// Three cases are handled. If both the client and the option are missing, both are
		// created. If only the client is missing, as after the teardowns elsewhere, the kept
		// option is reused. If only the option is missing, a new option is built. Then the
		// listener and options are reapplied and location starts, so a call with a live client
		// restarts that client.
		if (locationClient == null && locationOption == null) {
			locationClient = null;
			locationOption = null;
			// 初始化定位 
			locationClient = new AMapLocationClient(getActivity());
			locationOption = new AMapLocationClientOption();
		}else if (locationClient == null){
			locationClient = null;
			// 初始化定位 
			locationClient = new AMapLocationClient(getActivity());
			
		}else if (locationOption == null){
			locationOption = null;
			locationOption = new AMapLocationClientOption();
		}
		locationClient.setLocationListener(this);
		// 设置定位参数  
		initOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * super is not called, so no view or child state of this fragment is written to outState
	 * either.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	private void initView(View v) {
		try {
			Log.v("MainTabActivitymCallback", "initView-start");
			// The activity's static rows are copied into a fresh list, so adding or removing rows
			// here leaves that list alone. The row maps themselves are the same objects, so Type
			// and dis edits show in both.
			listFriends = new ArrayList<Map<String, String>>();
			if (MainTabActivityNew.listFriends != null && MainTabActivityNew.listFriends.size() != 0) {
				listFriends.addAll(MainTabActivityNew.listFriends);
			}
			
			// A stored accepted number is acted on only if that target was not closed through
			// dialogCloseShare. If it was closed, the stored number is left in place.
			String phoneNum = CommonSettingProvider.MainSet
					.getAcceptMessage(mContext);
			if (!phoneNum.equals("")) {
				if (!getIsStopRefreshAdapter(phoneNum)) {
					remoteAcceptPosition(phoneNum);// 同意地理位置共享
					CommonSettingProvider.MainSet.setAcceptMessage(mContext, "");
				}
			}else{
				CommonSettingProvider.MainSet.setAcceptMessage(mContext, "");
			}
			// The adapter keeps this list instance. Later code changes the same list and posts
			// REFRESHlISTVIEW instead of replacing it.
			mCarAutoAdapter = new LoactionsAdapter(mContext, listFriends);
			mListView = (ListView) v.findViewById(R.id.auto_group_list_car);
            // A centred placeholder is added to the list's parent, which must be a ViewGroup.
            // setEmptyView shows it while the adapter has no rows.
            TextView emptyView = new TextView(getActivity());
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setText("暂时没有请求位置信息");
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setVisibility(View.GONE);
            emptyView.setTextColor(Color.parseColor("#9D55B8"));
            emptyView.setTextSize(24);
            ((ViewGroup)mListView.getParent()).addView(emptyView);
            mListView.setEmptyView(emptyView);
			mListView.setAdapter(mCarAutoAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is chosen from the status text rendered in the row, not from the row's Type,
		// so it depends on the exact texts the adapter shows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, final int position, long id) {
						TextView textContent = (TextView) view
								.findViewById(R.id.auto_list_loc);

						String type = textContent.getText().toString();
						String phoneNumber = listFriends.get(position).get(
								"Name");

						if (type.equals("正在请求对方位置")) {
							// 取消位置请求
							dialogCancel(position,phoneNumber);
						} else if (type.equals("对方正在请求位置")) {
							// 同意或拒绝位置分享
							dialogIsShare(position,phoneNumber);
						} else if (type.equals("拒绝位置分享")) {
							// 同意或拒绝位置分享
							dialogIsShare(position,phoneNumber);
						} else if (type.equals("正在分享位置") || type.contains("距离") || type.contains("正在获取位置")) {
							// 关闭位置分享或者设置报警距离
							dialogIsShareing(position,phoneNumber);
						} else if (type.equals("请求失败")) {
							dialogReRequest(position,phoneNumber);
						} else{
							dialogCancel(position,phoneNumber);
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);	
		// A stored outgoing request shows a waiting indicator. RequestLocThread then sends that
		// request.
		if (!"".equals(CommonSettingProvider.MainSet
				.getCurrentRequest(getActivity()))) {
			beginloading("正在请求对方位置，等待对方同意位置请求，请稍候...");
		}
		new Thread(new RequestLocThread()).start();
		handler.sendEmptyMessage(REFRESHlISTVIEW);
		int cont = mListView.getCount();
		
		
	}


	@Override
	public void onPause() {
		super.onPause();

		// Remembers this tab as the last one shown.
		CommonSettingProvider.MainSet.setCallIndex(getActivity(),
				CommonDatas.LocationFragment);
	}

	public void dialogIsShare(final int position, final String targetId) {
		new ActionSheetDialog(getActivity()).builder()
				.setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("同意位置分享", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Accepting starts AMap, marks the row as sharing, adds the row's
								// number to userList once, and sends the acceptance to that
								// number.
								startGD();
								addFriendList(targetId, targetId, "yes", "");
								if (!userList.contains(listFriends.get(position).get("Name")))
									userList.add(listFriends.get(position).get("Name"));
								isNeedLocation = true;
								shareLocation(userList);
								mMobilePositionMgr
										.acceptPositionShareRequest(listFriends.get(
												position).get("Name"));
								View vBox = mListView.getChildAt(position);
								mCarAutoAdapter.notifyDataSetChanged();
							}
						})
				.addSheetItem("拒绝位置分享", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Refusing only marks the row locally as refuse. Nothing is sent
								// to the requester.
								listFriends.get(position).put("Type", "refuse");
								handler.sendEmptyMessage(REFRESHlISTVIEW);
							}
						})
						.addSheetItem("呼叫", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										call(targetId);
									}
								}).show();
	}

	private void dialogCloseShare(final String targetId, final int position){
			new AlertDialog(getActivity()).builder()
					.setTitle("提示")
					.setMsg("是否关闭位置分享?")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// The stop flag is set before the row is removed, so initView will
								// not reapply a stored acceptance for this target.
								setIsStopRefreshAdapter(targetId, true);
								try {
									// CLOSE_ plus the id goes out on a background thread, while
									// the stop request to the peer is sent here.
									new CloseTargetThread(targetId).start();
									mMobilePositionMgr.sendStopPositionShareRequest(
											listFriends.get(position).get("Name"),
											"");
									// The number is read again before the row is removed, because
									// afterwards position points to another row or past the end.
									userList.remove(listFriends.get(position).get("Name"));
									listFriends.remove(position);
									handler.sendEmptyMessage(REFRESHlISTVIEW);
									shareLocation(userList);
									if (userList.size() <= 0) {
										handler.removeMessages(SENDREQUESTLOCATION);
										MobilePositionMgr.getInstance().stopLocation();
										isNeedLocation = false;
									if (locationClient != null) {
										locationClient.stopAssistantLocation();
										locationClient.stopLocation();
										locationClient.onDestroy();
										locationClient = null;
									}
									}
								} catch (Exception e) {
									e.printStackTrace();
									showToast("异常："+e.getMessage());
								}
							}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
	}

	public void dialogIsShareing(final int position, final String targetId) {
		new ActionSheetDialog(getActivity()).builder()
				.setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("查看对方位置", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// This checks only that some location is known. If there is no
								// entry for this target, the split fails and the exception is
								// caught, so nothing is shown.
								if (!userLoc.isEmpty()){
                                    try {
                                        // Stored as longitude_latitude, so index 0 is longitude
                                        // and index 1 is latitude.
                                        String[] mLocation = userLoc.get(targetId).split("_");
                                        mapDisplay(mLocation);
                                    }catch (Exception e){
										e.printStackTrace();
									}
								 }else
								    T.getInstance(getActivity()).showToast("获取定位信息失败！");
							}
				})
						.addSheetItem("关闭位置分享", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										dialogCloseShare(targetId,position);
									}
								})
				.addSheetItem("呼叫", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								call(targetId);
							}
						})
				.addSheetItem("设置距离提醒", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The distance-alert screen gets the target id, so its threshold
								// can be matched to this peer by user id.
								Intent intent = new Intent(getActivity(), ActivityDistanceAlert.class);
								intent.putExtra("TARGET_ID", targetId);
								getActivity().startActivity(intent);
							}
						}
				).show();
	}

	public void dialogCancel(final int position, final String targetId) {
		new ActionSheetDialog(getActivity()).builder()
				.setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("取消位置请求", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The same teardown as closing a share, but without the CLOSE_
								// message and without setting the stop flag.
								mMobilePositionMgr.sendStopPositionShareRequest(
								listFriends.get(position).get("Name"),
								"");
								userList.remove(listFriends.get(position).get("Name"));
								listFriends.remove(position);
								handler.sendEmptyMessage(REFRESHlISTVIEW);
								shareLocation(userList);
								if (userList.size() <= 0) {
									handler.removeMessages(SENDREQUESTLOCATION);
									MobilePositionMgr.getInstance().stopLocation();
									isNeedLocation = false;
								if (locationClient != null) {
									locationClient.stopAssistantLocation();
									locationClient.stopLocation();
									locationClient.onDestroy();
									locationClient = null;
								}
								}
							}
						}) .addSheetItem("呼叫", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								call(targetId);
							}
						}).show();
	}

	private void shareLocation(List<String> targetUsers) {
		try {
			// The whole current list is sent each time, and an empty list stops sharing. Failures
			// are printed only.
			mMobilePositionMgr.shareContinuousLocation(targetUsers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dialogReRequest(final int position, final String targetId) {
		new ActionSheetDialog(getActivity()).builder()
				.setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("重新请求", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								mMobilePositionMgr.requestUserLocation(
								listFriends.get(position).get("Name"),
										new IMessageCallback() {
											@Override
											public void onTimeOut() {
											}

											@Override
											public void onFinish() {

											}

											@Override
											public void messageReturned(String result) {
												// An empty result means the request went out
												// (sendrequest), and any other text marks
												// requestfail. With no rows a new row is added;
												// otherwise the row at position is updated directly
												// rather than looked up by number.
												String sType = "";
												if (result.equals("")) {
													sType = "sendrequest";
												} else {
													sType = "requestfail";
												}
												Map<String, String> map = new HashMap<String, String>();
												map.put("Name", targetId);
												map.put("Type",sType);
												map.put("PhoneName",targetId);

												if
												(listFriends.size() == 0) {
													listFriends
													.add(map);
												} else {
													listFriends.get(
																	position)
															.put("Type", sType);
												}
												handler.sendEmptyMessage(REFRESHlISTVIEW);
											}
										});
							}
				}).addSheetItem("呼叫", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								call(targetId);
							}
						}).show();
	}

	private void displayLocation(final String targetId, final Location location){
		// Posting to the main looper lets the toast be shown whatever thread calls this.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				sb.append("收到位置信息\n");
				sb.append("用户：").append(targetId).append("\n");
				sb.append("经度：").append(location.getLongitude()).append("\n");
				sb.append("纬度：").append(location.getLatitude()).append("\n");
				showToast(sb.toString());
			}
		});
	}

	private void mapDisplay(String[] mLocation){ // 在地图上显示用户位置
       // Expects [longitude, latitude], and each part must be longer than three characters. So
       // "0.0", which is three characters, is rejected as no fix. ShowPointUtils receives latitude
       // before longitude.
       if (mLocation[0].length() > 3 && mLocation[1].length() > 3){
		ShowPointUtils.openThePoint(getActivity(), "鹰信人", mLocation[1], mLocation[0]);
       }else {
		   showToast("获取定位信息失败！");}
	}

	// 设置融云通知免打扰时段
	@Override
	protected void init() {
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		Log.i("FriendsFragment","time:"+time);
        // Quiet hours start at the current time with a span of 23*60+59 = 1439, a day less one
        // minute when read as minutes.
        RongIMClient.getInstance().setNotificationQuietHours(time, 23*60+59, RongIMCallback);
	}

	public void addIsStopRefreshAdapter(String key, boolean stop){
		// Appends a new entry even if the key already has one.
		HashMap<String, Boolean> hs = new HashMap<String, Boolean>();
		hs.put(key, stop);
		isStopRefreshHas.add(hs);
	}
	public void setIsStopRefreshAdapter(String key, boolean stop){
		// Replaces every entry holding the key with a fresh map. A key with no entry is not added.
		if (isStopRefreshHas.size() > 0) {
			for (int i = 0; i < isStopRefreshHas.size(); i++) {

				if (isStopRefreshHas.get(i).containsKey(key)) {
					HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
					hashMap.put(key, stop);
					isStopRefreshHas.set(i, hashMap);
				}
			}
		}
	}

	/**
	 * Returns the flag of the first entry for the key, or false when there is none.
	 */
	public boolean getIsStopRefreshAdapter(String key){
		boolean isStopAdapter = false;
		for (HashMap<String, Boolean> hashMap : isStopRefreshHas) {
			if (hashMap.containsKey(key)) {
				isStopAdapter = hashMap.get(key);
				break;
			}
		}
		return isStopAdapter;
	}

	private void addFriendList(String targetId,String phoneNumber,String type,String dis)
	{
		try {
			// Updates Type and dis on the first row whose PhoneName matches, otherwise appends the
			// new row and posts a refresh. An update alone posts no refresh. For example, with
			// rows A and B, a call for C finds no match at B (i=1 = size-1) and appends C.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Name", phoneNumber);
			map.put("Type", type);
			map.put("PhoneName", phoneNumber);
			map.put("dis", dis);
			if (listFriends.size() != 0) {
				for (int i = 0; i < listFriends.size(); i++) {
					if (listFriends.get(i).get("PhoneName").equals(phoneNumber)) {
						listFriends.get(i).put("Type", type);
						listFriends.get(i).put("dis", dis);
						break;
					} else if (i == listFriends.size() - 1) {
						listFriends.add(map);
						handler.sendEmptyMessage(REFRESHlISTVIEW);
					}
				}
			} else {
				listFriends.add(map);
				handler.sendEmptyMessage(REFRESHlISTVIEW);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any stop flag for targetId is then dropped and a false entry appended, so a closed
		// target that appears again is no longer treated as closed.
		if (isStopRefreshHas.size() > 0) {
			for (int i = 0; i < isStopRefreshHas.size(); i++) {
				if (isStopRefreshHas.get(i).containsKey(targetId)) {
					isStopRefreshHas.remove(i);
					setIsStopRefreshAdapter(targetId, false);
				}
			}
		}
		addIsStopRefreshAdapter(targetId, false);
	}

	private void remoteAcceptPosition(String phoneNum) {
		// The same match-or-append as addFriendList, but it sets only Type yes and leaves dis and
		// the stop flags untouched. A new row has no dis key.
		try {

			Map<String, String> map = new HashMap<String, String>();
			map.put("Name", phoneNum);
			map.put("Type", "yes");
			map.put("PhoneName", phoneNum);

			if (listFriends.size() != 0) {
				for (int i = 0; i < listFriends.size(); i++) {
					if (listFriends.get(i).get("PhoneName").equals(phoneNum)) {
						listFriends.get(i).put("Type", "yes");
						break;
					} else if (i == listFriends.size() - 1) {
						listFriends.add(map);
					}
				}
			} else {
				listFriends.add(map);
			}
			// A number accepted twice is listed once, so one remove stops sharing with it.
			if (!userList.contains(phoneNum))
				userList.add(phoneNum);
			shareLocation(userList);
			handler.sendEmptyMessage(REFRESHlISTVIEW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void call(String phoneNumber){
		// ACTION_CALL dials directly and needs the CALL_PHONE permission granted at runtime;
		// without it startActivity throws a SecurityException.
		Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNumber));
		getActivity().startActivity(intent);
	}

	public class MyHandler extends Handler {
		private int position;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The refresh runs here, so list changes made elsewhere reach the view on this
			// handler's looper.
			if (msg.what == REFRESHlISTVIEW) {
					mCarAutoAdapter.notifyDataSetChanged();// 通知UI线程来更新listview。
			}

			if(msg.what == SHOWTOAST){
				showToast("登录失败，未获取到token，请尝试重新登录");
			}
			
			switch (msg.what) {
			default:
				break;
			}

		}
	}

	// 定位监听 
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only caches the fix. The social callbacks read it as the fallback when MobilePositionMgr
		// reports zero.
		Lon = aMapLocation.getLongitude();
		Lat= aMapLocation.getLatitude();
	}

    @Override
    public void refreshDistance(int position, UserBean userBean, String distance) {
    	mListView.getChildAt(position);
    	 // Called through LocationAdapter.IRefreshDistance. The bean's distance is compared with
    	 // the saved threshold times 1000, and on a match the bean's user name is toasted. Parse
    	 // or lookup failures are ignored, and no saved thresholds means an early return.
    	 SharedPreferences preferences = getActivity().getSharedPreferences("DISTANCE", Context.MODE_PRIVATE);
    	 String spUsersString = preferences.getString("USER_SAVE_DISTANCE", "");
         if("".equals(spUsersString)){
        	 return;
         } 
        try {
		
		Gson gson = new Gson();
		UserBeanSP spUsersBean = gson.fromJson(spUsersString, UserBeanSP.class);
		List<UserBean> callisionLists = spUsersBean.getUsersList();
		for (UserBean savedUser :callisionLists) {
        	if (savedUser != null && userBean.getUserId().equals(savedUser.getUserId())) {
        		if (userBean.getDistance() < (savedUser.getDistance() * 1000)) {
        			T.getInstance(getActivity()).showToast(userBean.getUserName()+"已经进入设定距离提醒范围内，请注意！");
        		}
        	}
        }
        
        } catch (Exception e) {
		}
     }

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("退出onDestroy");
		// Shares are closed first, while mCallback is still registered with the link service.
		closeAllLocationShare();
		WelveliaLink.getInstance(mContext).getService().unregisterSocialCallback(mCallback);
	}

	public void closeAllLocationShare() {
		// Sends a stop request for every row and removes each row's number from userList, then
		// clears the rows. Tracking and the AMap client are torn down only if userList is then
		// empty, which needs every shared number to have had a row.
		if (mMobilePositionMgr == null || userList == null || listFriends == null || handler == null) return;
			System.out.println("退出1");
			for (Map<String, String> map: listFriends) {
				mMobilePositionMgr.sendStopPositionShareRequest(
						map.get("Name"),
						"");
				System.out.println("退出2 "+map.get("Name"));
				userList.remove(map.get("Name"));
			}
			listFriends.clear();
			if (userList.size() <= 0) {
				System.out.println("退出3");
				handler.removeMessages(SENDREQUESTLOCATION);
				MobilePositionMgr.getInstance().stopLocation();
				isNeedLocation = false;
				if (locationClient != null) {
					System.out.println("退出4");
					locationClient.stopAssistantLocation();
					locationClient.stopLocation();
					locationClient.onDestroy();
					locationClient = null;
				}
			}
		System.out.println("退出5");
	}

	/**
	 * 请求当前待请求用户的位置
     */
	public class RequestLocThread implements  Runnable{
		 
		@Override
		public void run() {
				// If a row already has this number, the thread returns without clearing the stored
				// number. Otherwise it sends the request, and the stored number is cleared at the
				// end.
				final String phoneNumber = CommonSettingProvider.MainSet.getCurrentRequest(getActivity());
				if(phoneNumber != null && !phoneNumber.equals("")) {
				if(listFriends.size() > 0){
					for (int i = 0; i < listFriends.size(); i++) {
						if (listFriends.get(i).get("PhoneName").equals(phoneNumber))
							return;
					}
				}
				try {		
					// When not logged in, a toast is queued, but the request is still sent.
					if (!CommonSettingProvider.MainSet.getLoginStatus(getActivity()))
					handler.sendEmptyMessage(SHOWTOAST);				
					mMobilePositionMgr.requestUserLocation(phoneNumber,new IMessageCallback() {
						@Override
						public void onTimeOut() {
							T.getInstance(getActivity()).showToast("onTimeOut");
						}

						@Override
						public void onFinish() {
							T.getInstance(getActivity()).showToast("onFinish");
						}

						@Override
						public void messageReturned(String result) {
							// AMap is started once an answer arrives. The row is then marked
							// sendrequest on an empty result or requestfail otherwise, using the
							// same match-or-append as addFriendList.
							startGD();
							String sType = "";
							if (result.equals(""))
								sType = "sendrequest";
							else
								sType = "requestfail";
							Map<String, String> map = new HashMap<String, String>();
							map.put("Name", phoneNumber);
							map.put("Type", sType);
							map.put("PhoneName", phoneNumber);

							if (listFriends.size() != 0) {
								for (int i = 0; i < listFriends.size(); i++) {
									if (listFriends.get(i).get("PhoneName").equals(phoneNumber)) {
										listFriends.get(i).put("Type", sType);
										break;
									} else if (i == listFriends.size() - 1) {
										listFriends.add(map);
									}
								}
							} else {
								listFriends.add(map);
							}
							handler.sendEmptyMessage(REFRESHlISTVIEW);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				CommonSettingProvider.MainSet.setCurrentRequest(getActivity(),"");
		}
		 
	 } 

	public class CloseTargetThread extends Thread {

		private String targetId;

		public CloseTargetThread(String targetId) {
			this.targetId = targetId;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Sends CLOSE_ followed by the target id on the same service channel and command
				// used for location updates, off the calling thread. Failures are ignored.
				MobileMessageMgr.getInstance().sendServiceText(0, "yingxin.terminal.services.application", "CLOSE_" + targetId,
						ApplicationCommands.M2T_SEND_LOCATION);
			} catch (Exception e) {
			}
		}
	}
	
	public class SkipLocationFragmentHandler extends Handler
	{
		public SkipLocationFragmentHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		 {
			super.handleMessage(msg);
			// Bound to the main looper, so the tab switch runs on the main thread whatever message
			// arrives.
			MainTabActivityNew.showLocationFragment();
		 }
	}

 	public class SkipLocationFragmentThread extends Thread {
 		@Override
 		public void run() {
 			 super.run();
 			 //Handler关联主线程的Looper，消息在主线程中处理
 			 Looper.prepare();
 			 // The prepare call above gives this thread a looper, which makes myLooper non-null
 			 // for the quit below.
 			 Looper looper = Looper.getMainLooper();
 			 SkipLocationFragmentHandler skipHandler = new SkipLocationFragmentHandler(looper);
 			 // The handler ignores the what value 2 and switches tabs for any message.
 			 skipHandler.sendEmptyMessage(2); 
 			 // Nothing is handled on this thread's own looper: it is quit, so loop() returns and
 			 // the thread ends.
 			 Looper.myLooper().quit();
 			 Looper.loop();
 		 }
 	}
 	
 	public class UpdateDistanceHandler extends Handler
	{
		public UpdateDistanceHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		 {
			super.handleMessage(msg);
			// Reads the values under the same keys that UpdateDistanceThread writes, then logs the
			// distance.
			Bundle data = (Bundle) msg.obj;
			String userId = data.getString("userId");
			double distance = data.getDouble("distance");
			double myLongitude = data.getDouble("myLongitude");
			double myLatitude = data.getDouble("myLatitude");
			
			Log.i("FriendsFragmentmCallback", "收到UpdateDistanceHandler  的距离  "+distance);

		 }
	}

 	public class UpdateDistanceThread extends Thread {
 		
 		private double distance;
 	    private double myLongitude;
 		private double myLatitude;
 		private String userId;
 		
 		public UpdateDistanceThread( String userId ,double distance,double myLongitude,double myLatitude )
 		{
 			this.distance = distance;
 			this.myLongitude = myLongitude;
 			this.myLatitude = myLatitude;
 			this.userId = userId;
 		}
 		
 		@Override
 		public void run() {
 			 super.run();
 			 //Handler关联主线程的Looper，消息在主线程中处理
 			 Looper.prepare();
 			 Looper looper = Looper.getMainLooper();
 			 UpdateDistanceHandler updateDistanceHandler = new UpdateDistanceHandler(looper);
 			 
 			 // The Bundle keys must match those read in UpdateDistanceHandler.
 			 Message msg = new Message();
 			 Bundle data = new Bundle();
 			 
 			 data.putString("userId", userId);
 			 data.putDouble("distance", distance);
 			 data.putDouble("myLongitude", myLongitude);
 			 data.putDouble("myLatitude", myLatitude);
 			 msg.obj = data;
 			 
 			 updateDistanceHandler.sendMessage(msg);
 			 // The same quit-then-loop sequence as SkipLocationFragmentThread, so the thread ends
 			 // right after posting.
 			 Looper.myLooper().quit();
 			 Looper.loop();
 		 }
 	}

	private void showNotification(String tickertext, String content) {
		NotificationManager nManager = (NotificationManager) getActivity()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		// 设置显示在手机最上边的状态栏的图标
		notification.icon = R.drawable.login_logo;
		// 当当前的notification被放到状态栏上的时候，提示内容
		notification.tickerText = "您有位置请求信息";
		// Icon, ticker, time and defaults on this object are later copied into the builder. The
		// sound and flags set here are not copied.
		notification.when = System.currentTimeMillis();
		notification.sound = Uri
				.parse("android.resource://com.example.notify/raw/dida");
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动取消
		notification.defaults = Notification.DEFAULT_SOUND;// 调用系统自带声音
		// Each assignment overwrites the previous one, so defaults ends as DEFAULT_ALL.
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_ALL;

		Intent intent = new Intent(getActivity(),
				MainTabActivityNew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping reopens MainTabActivityNew with FLAG_ACTIVITY_SINGLE_TOP; request code 0 means
		// repeated calls map to the same PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		// Creating a channel whose id already exists leaves its importance as set before, so
		// calling this on every notification keeps one location channel.
		nManager.createNotificationChannel(new NotificationChannel("location", "位置请求", NotificationManager.IMPORTANCE_HIGH));
		// tickertext becomes the title and content the body, while the ticker itself stays the
		// fixed request text.
		notification = new Notification.Builder(getActivity(), "location").setSmallIcon(notification.icon)
				.setTicker(notification.tickerText).setWhen(notification.when).setDefaults(notification.defaults)
				.setAutoCancel(true).setContentTitle(tickertext).setContentText(content).setContentIntent(pIntent).build();
		// Id 1 is the one onResume cancels, and a later call replaces the notification already
		// shown.
		nManager.notify(1, notification);

	}
}
