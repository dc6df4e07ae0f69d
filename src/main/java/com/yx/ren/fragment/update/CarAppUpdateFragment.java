/*
 * Shows a list of apps that pairs each catalog entry's latest version with the version the user's
 * device reports, and caches both in a local SQLite database through xUtils DbUtils. onCreate
 * opens the database and its two tables, and onCreateView fills the list from the cached catalog.
 * Each onResume starts two independent requests: an HTTP GET for the catalog and a
 * background-thread query for device versions. Each request rewrites its own table and posts a
 * message to mHandler, which refreshes the adapter. After the adapter is built, vList is only
 * cleared and refilled in place, never reassigned.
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
 * local app update fragment
 *
 */
@SuppressLint({ "ShowToast", "ValidFragment" })
public class CarAppUpdateFragment extends Fragment {
	protected static final String TAG = "TAG.welvelia.CarAppUpdateFragment";
	// Message codes for mHandler: REFRESHDATA only redraws the adapter, while DEVICEDATAREFRESH
	// reloads the stored catalog joined with the stored device versions.
	private static int REFRESHDATA = 0;
	private static int DEVICEDATAREFRESH = 1;
	private ListView mListView;
	private UpdateAdapter mUpdateAdapter;
	WelveliaApplication welveliaApplication;
	private List<AppVersion> vList;
	DbUtils db;
	// Static, so shared by every instance of this class; it is reset on each resume, set once
	// device versions are stored, and decides whether the handler may replace vList with stored
	// rows.
	private static boolean hasDeviceVersion = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welveliaApplication = new WelveliaApplication();
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(getActivity());
	    // This database is separate from the service fragment's, so the two fragments keep their
	    // own AppVersion and DeviceAppVersion tables.
	    config.setDbName("yxmobile_app"); 
	    config.setDbVersion(1);
	    db = DbUtils.create(config);
		try {
			// Failures here are only printed; every later database call in this class catches
			// DbException itself.
			db.createTableIfNotExist(AppVersion.class);
		    db.createTableIfNotExist(DeviceAppVersion.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_carapp_update_layout,
				container, false);

		
		mListView = (ListView) view.findViewById(R.id.lv_car_app);
		vList = new ArrayList<AppVersion>();
		try {
			// If this read throws, the empty ArrayList above stays as the adapter's data.
			vList = getSqliteData();
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		/**适配器**/
		mUpdateAdapter = new UpdateAdapter(getActivity(), vList);
		// Later code changes vList in place and calls notifyDataSetChanged instead of setting a
		// new adapter.
		mListView.setAdapter(mUpdateAdapter);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reset before either request starts, so a DEVICEDATAREFRESH from a failed catalog request
		// replaces vList only after this resume's device versions have been stored.
		hasDeviceVersion = false;
		getAppInfo();
		new Thread(new Runnable(){

			@Override
			public void run() {
				// The user number from shared preferences identifies whose device versions are
				// requested; the call runs off the main thread.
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
						
						// Expects an applist object with a version string for each of the five
						// package names below; only those five are stored.
						JSONObject reply = JSONObject.fromString(message);
						JSONObject jsonObject = (JSONObject) reply.get("applist");
						Map<String,String> versionMap = new HashMap<String,String>();
						versionMap.put("com.welvelia.map", jsonObject.get("com.welvelia.map").toString());
						versionMap.put("com.welvelia.media", jsonObject.get("com.welvelia.media").toString());
						versionMap.put("com.welvelia.settings", jsonObject.get("com.welvelia.settings").toString());
						versionMap.put("com.welvelia.telephone", jsonObject.get("com.welvelia.telephone").toString());
						versionMap.put("com.welvelia.binddevice", jsonObject.get("com.welvelia.binddevice").toString());
						try {
							// Emptied first so the table holds only this reply's versions.
							db.deleteAll(DeviceAppVersion.class);
						} catch (DbException e1) {
							e1.printStackTrace();
						}
						// One entity object is reused; each pass overwrites its package name and
						// version before save is called.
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
						 // The handler reads both tables back, so device versions reach the list
						 // even when the catalog request fails.
						 mHandler.sendEmptyMessage(DEVICEDATAREFRESH);
					}
				});
				
			}
			
		}).start();
		
	}
	
	private void getAppInfo() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.APPURL,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(TAG, error.toString());
						// On failure the list is rebuilt from cached rows instead of a network
						// reply.
						mHandler.sendEmptyMessage(DEVICEDATAREFRESH);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<DeviceAppVersion>	deviceVersionList=null;
						try {
							// These rows come from the last stored device reply, which may predate
							// this resume's device request.
							deviceVersionList= db.findAll(DeviceAppVersion.class);
						} catch (DbException e1) {
							e1.printStackTrace();
						}  
						// Clears the adapter's own list, which the loop below refills from the
						// reply.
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
									
									// Scans every device row; with duplicate packages the last
									// match wins. Example: an item with PackageName a.b and
									// VersionName 2.0, plus a device row (a.b, 1.5), gives an
									// entry showing 2.0 and 1.5.
									if(job.get("PackageName").toString().equals(deviceVersionList.get(j).getPackageName()))
									{
										
										appVersion.setVersionNameDevice(deviceVersionList.get(j).getVersionNameDevice().toString());
									}
								}
							}
							
							vList.add(appVersion);

						}
						
						mHandler.sendEmptyMessage(REFRESHDATA);
						
						/**将请求到的数据进行存储**/
						try {
							// Persisted so the next onCreateView and any DEVICEDATAREFRESH read
							// this catalog from the database.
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
					// A null result means one of the tables is empty, and the current vList then
					// stays on screen untouched.
					List<AppVersion>	storedList=getSqliteDataWithDeviceVersions();
					if(storedList!=null){
						// Stored rows replace vList only once device versions were saved after the
						// last resume; otherwise the adapter is just redrawn.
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
	    // Clears the table, then writes the app name, package name, version name and download link
	    // of each entry; a row that fails is logged and the loop goes on.
	    AppVersion appVersion	=new	AppVersion();
	    /**删除表中数据**/
		db.deleteAll(AppVersion.class);
		// Device versions are not copied, so stored rows carry none;
		// getSqliteDataWithDeviceVersions joins them back at read time.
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
	// Returns the cached list with each app's device version matched by package name, or null
	// when either table is empty.
	private List<AppVersion> getSqliteDataWithDeviceVersions() throws DbException{
		List<AppVersion> list=getSqliteData();
		List<DeviceAppVersion>	devList	=db.findAll(DeviceAppVersion.class);  
		// Example: two stored apps and one device row matching the first app's package return both
		// apps, with a device version set only on the first; if either table is empty, the result
		// is null.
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
