/*
 * Lists the car's background services with the latest published version of each next to the
 * version installed on the user's device, caching both in an SQLite database of its own through
 * xUtils DbUtils. The view first shows whatever catalog rows were stored before. Every resume then
 * fires an HTTP GET for the service catalog and, on a new thread, a device-version query for the
 * signed-in user. Each reply overwrites its own table and posts a message to mHandler. mHandler
 * either redraws the adapter or rebuilds vList from the two tables joined on package name. vList
 * is the list the adapter was built with, and it is only cleared and refilled afterwards.
 */
package com.yx.ren.fragment.update;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yx.ren.adapter.UpdateAdapter;
import com.yx.ren.bean.AppVersion;
import com.yx.ren.bean.DeviceAppVersion;
import com.yx.ren.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * car service update fragment
 *
 */
@SuppressLint({ "ShowToast", "ValidFragment" })
public class CarServiceUpdateFragment extends Fragment {
	protected static final String TAG = "TAG.welvelia.CarServiceUpdateFragment";
	// Codes carried by mHandler messages: REFRESHDATA just redraws, while DEVICEDATAREFRESH
	// rebuilds from the database.
	private static int REFRESHDATA = 0;
	private static int DEVICEDATAREFRESH = 1;
	private ListView mListView;
	private UpdateAdapter mUpdateAdapter;
	WelveliaApplication welveliaApplication;
	private List<AppVersion> vList;
	DbUtils db;
	// Shared by all instances because it is static; it is false from each onResume until the
	// device reply has been written, and only while it is true may stored rows replace vList.
	private static boolean hasDeviceVersion = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welveliaApplication = new WelveliaApplication();
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(getActivity());
	    // Uses its own database file, so its tables never mix with the app list fragment's rows of
	    // the same classes.
	    config.setDbName("yxmobile_service"); 
	    config.setDbVersion(1);
	    db = DbUtils.create(config);
		try {
			// A failed create is only printed; each later database call here catches its own
			// DbException.
			db.createTableIfNotExist(AppVersion.class);
		    db.createTableIfNotExist(DeviceAppVersion.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_carservice_update_layout,
				container, false);
	
		mListView = (ListView) view.findViewById(R.id.lv_car_service);
		vList = new ArrayList<AppVersion>();
		try {
			// When this query throws, the adapter is built on the empty ArrayList made just above.
			vList = getSqliteData();
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		/**适配器**/
		mUpdateAdapter = new UpdateAdapter(getActivity(), vList);
		// From here on vList is changed in place, followed by notifyDataSetChanged on this
		// adapter.
		mListView.setAdapter(mUpdateAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before the two requests so a DEVICEDATAREFRESH sent on catalog failure cannot
		// swap in stored rows before this resume's device reply is saved.
		hasDeviceVersion = false;
		getAppInfo();
		new Thread(new Runnable(){

			@Override
			public void run() {
				// The signed-in user's number selects the device to query; this work happens on
				// the new thread, not the main one.
				final String mobileId=SharedPreUnit.getInstance(getActivity()).getUserInfo().getNum();
				welveliaApplication.getDeviceVersionList(mobileId, new IMessageCallback() {
					
					@Override
					public void onTimeOut() {
						
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void messageReturned(String message) {
						
						JSONObject reply = JSONObject.fromString(message);
						// The reply's servicelist object must hold a version for each of the nine
						// packages named below; other keys are ignored.
						JSONObject jsonObject = (JSONObject) reply.get("servicelist");
						Map<String,String> versionMap = new HashMap<String,String>();
						versionMap.put("com.welvelia.terminal.apcontroller", jsonObject.get("com.welvelia.terminal.apcontroller").toString());
						versionMap.put("yingxin.terminal.services.application", jsonObject.get("yingxin.terminal.services.application").toString());
						versionMap.put("yingxin.terminal.services.communication", jsonObject.get("yingxin.terminal.services.communication").toString());
						versionMap.put("yingxin.terminal.services.contacts", jsonObject.get("yingxin.terminal.services.contacts").toString());
						versionMap.put("yingxin.terminal.services.devicestatus", jsonObject.get("yingxin.terminal.services.devicestatus").toString());
						versionMap.put("yingxin.terminal.services.location", jsonObject.get("yingxin.terminal.services.location").toString());
						versionMap.put("yingxin.terminal.services.music", jsonObject.get("yingxin.terminal.services.music").toString());
						versionMap.put("com.welvelia.terminal.services.telephone", jsonObject.get("com.welvelia.terminal.services.telephone").toString());
						versionMap.put("com.welvelia.terminal.service", jsonObject.get("com.welvelia.terminal.service").toString());		
						
						
						try {
							// Earlier device rows are dropped so that only this reply's nine
							// versions remain after the loop.
							db.deleteAll(DeviceAppVersion.class);
						} catch (DbException e1) {
							e1.printStackTrace();
						}
						// The same entity is filled again on every pass, with its package and
						// version overwritten before each save call.
						DeviceAppVersion	deviceAppVersion=new	DeviceAppVersion(); 
						Iterator<Map.Entry<String, String>> iter = versionMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String,String> entry = iter.next();
						    Object key = entry.getKey();
						    Object val = entry.getValue();
						    deviceAppVersion.setPackageName(key.toString());
						    deviceAppVersion.setVersionNameDevice(val.toString());
						    try {
								db.save(deviceAppVersion);
							} catch (DbException e) {
								e.printStackTrace();
							}
						   
						}
						 hasDeviceVersion = true;
						 // Triggers the join of stored catalog and device rows, so device versions
						 // appear even if the catalog GET failed.
						 mHandler.sendEmptyMessage(DEVICEDATAREFRESH);
					}
				});
				
			}
			
		}).start();
	}
	
	private void getAppInfo() {
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.SERVICEURL,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(TAG, error.toString());
						// A failed catalog request falls back to the rows already in the database.
						mHandler.sendEmptyMessage(DEVICEDATAREFRESH);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<DeviceAppVersion>	deviceVersionList=null;
						try {
							// Read before parsing; these are whatever device rows the last saved
							// reply left, not necessarily this resume's.
							deviceVersionList= db.findAll(DeviceAppVersion.class);
						} catch (DbException e1) {
							e1.printStackTrace();
						} 
						// Empties the list the adapter displays so the parsed reply fully replaces
						// it.
						vList.clear();
						JSONObject obj = JSONObject.fromString(responseInfo.result);
						JSONArray arrays = (JSONArray) obj.get("info");

						for (int i = 0; i < arrays.length(); i++) {

							JSONObject job = (JSONObject) arrays.get(i);
							AppVersion appVersion = new AppVersion();
							appVersion.setAppName(job.get("AppName").toString());
							appVersion.setPackageName(job.get("PackageName").toString());
							appVersion.setVersionName(job.get("VersionName").toString());
							appVersion.setHttp(job.get("http").toString());
							
							if(deviceVersionList !=null &&deviceVersionList.size() !=0){
								for(int j=0;j< deviceVersionList.size();j++){
									
									// Every device row is compared, so a later duplicate overrides
									// an earlier one. Example: catalog VersionName 3.1 for package
									// x.y and device row (x.y, 3.0) yield an entry with latest 3.1
									// and installed 3.0.
									if(job.get("PackageName").toString().equals(deviceVersionList.get(j).getPackageName()))
									{
										appVersion.setVersionNameDevice(deviceVersionList.get(j).getVersionNameDevice().toString());
									}
								}
							}
							vList.add(appVersion);
						}
						// The redraw is queued before the save below, so the screen updates
						// without waiting on the database writes.
						mHandler.sendEmptyMessage(REFRESHDATA);
						
						/**将请求到的数据进行存储**/
						try {
							// Stores the parsed catalog for the next onCreateView and for later
							// DEVICEDATAREFRESH joins.
							saveRemoteData(vList);
						} catch (DbException e) {
							e.printStackTrace();
						} 

					}
				});
	}
	
	/**进行消息处理**/
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESHDATA) {
				/**进行消息刷新**/
				mUpdateAdapter.notifyDataSetChanged();
			}
			if(msg.what==DEVICEDATAREFRESH)
			{
				try {
					// A null result means either table is empty; the list already shown is then
					// kept and not redrawn.
					List<AppVersion>	storedList=getSqliteDataWithDeviceVersions();
					if(storedList!=null){
						// Stored rows take over vList only after the device reply of the current
						// resume was saved; otherwise only a redraw happens.
						if(hasDeviceVersion){
							vList.clear();
							vList.addAll(storedList);
						}
						
						mUpdateAdapter.notifyDataSetChanged();
					} 
				} catch (DbException e) {
					e.printStackTrace();
				} 
				
			}
		}
	};
	
	
	/**
	 * 清单请求数据写入sqlite
	 * @param list
	 * @throws DbException 
	 */
	private void saveRemoteData(List<AppVersion> list) throws DbException{
	    // Deletes all stored rows, then writes the app name, package name, version name and
	    // download link of each entry; a failed row is logged and skipped.
	    AppVersion appVersion	=new	AppVersion();
	    /**删除表中数据**/
		
		db.deleteAll(AppVersion.class);
		// Only the four catalog fields are written, so no stored row carries a device version
		// until the join adds it at read time.
		for(int i=0;i<list.size();i++){
		    	appVersion.setAppName(list.get(i).getAppName());
		    	appVersion.setPackageName(list.get(i).getPackageName());
		    	appVersion.setVersionName(list.get(i).getVersionName());
		    	appVersion.setHttp(list.get(i).getHttp());
		    	try {
					db.save(appVersion);
				} catch (DbException e) {
					e.printStackTrace();
				}
		    }
		
	}
	/**
	 * 获取Sqlite存储数据
	 * @return
	 */
	private List<AppVersion> getSqliteData() throws DbException{
		return db.findAll(AppVersion.class);
	}

	// Gives the stored service list with each service's device version matched by package name,
	// or null if either table is empty.
	private List<AppVersion> getSqliteDataWithDeviceVersions() throws DbException{
		List<AppVersion> list=getSqliteData();
		List<DeviceAppVersion>	devList	=db.findAll(DeviceAppVersion.class);  
		// Example: three stored services with device rows for two of their packages return all
		// three, two of them with device versions; an empty catalog or empty device table returns
		// null instead.
		if(list.size()==0||devList.size()==0){
			list=null;
		}else
		{
			for(int i=0;i< devList.size();i++){
				for(AppVersion app : list){
					if(devList.get(i).getPackageName().equals(app.getPackageName())){
						app.setVersionNameDevice(devList.get(i).getVersionNameDevice());
					}
				}
			}
		}
		return list;
	}
}
