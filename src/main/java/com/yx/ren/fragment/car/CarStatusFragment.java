/*
 * Fragment form of the car status screen: tapping the licence row picks a map app the same way,
 * preferring the amapMap package with its URI scheme, then launching the other through startAPP,
 * then sending a geo: intent. mContext is set in onCreateView and is what the click listener
 * passes to checkApkExist and uses for its messages, so the row only works once the view has been
 * created. Each onPause stores this fragment's constant as the car index in the settings provider.
 */
package com.yx.ren.fragment.car;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.CommonSettingProvider;

public class CarStatusFragment extends AbsFragment{
    	
		protected String flowString;

		Context mContext;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.activity_car_status, container, false);
			mContext = getActivity();
			View rlLocation = view.findViewById(R.id.rl_car_license);
			
			rlLocation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					boolean baiduMap = checkApkExist(mContext,"com.baidu.BaiduMap");
					boolean amapMap = checkApkExist(mContext,"com.autonavi.minimap");
					// The amapMap package wins when both are installed, since both were checked
					// before choosing.
					if(amapMap){
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://myLocation?sourceApplication=softname"));
						     intent.addCategory("android.intent.category.DEFAULT");
						     intent.setPackage("com.autonavi.minimap");
						     startActivity(intent);
					}else if(baiduMap){
						startAPP("com.baidu.BaiduMap");
					}else{
						// With no handler for the geo: URI, startActivity throws and a message is
						// shown instead.
						try {
							Uri mUri = Uri.parse("geo:null,null");
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_VIEW, mUri);  
							startActivity(mIntent);
						} catch (Exception e) {
							com.yx.ren.utils.T.getInstance(mContext).showToast("未检测到地图类应用");
						}
					}
				}
			});
	
			return view;
		}
		
		protected static final int REFRESHTEXT = 1; // 剩余流量改变
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};

		@Override
		protected void init() {
			
		}
		
		@Override
		public void onPause() {
			super.onPause();
			try {
				// A failure to store the index is only printed, so onPause still completes.
				CommonSettingProvider.MainSet.setCarIndex(getActivity(),CommonDatas.CarStatusFragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//检测是否安装第三方地图应用
		public static boolean checkApkExist(Context context, String packageName) {   
		    boolean result = false; 
		    // Empty or null names give false at once; a missing package throws
		    // NameNotFoundException, caught to give false.
		    if (TextUtils.isEmpty(packageName))   
		        return false;   
		    try {   
		        // No flags: an app removed with its data kept is not found, as it can no longer
		        // be started.
		        ApplicationInfo info = context.getPackageManager()   
		                .getApplicationInfo(packageName, 0);   
		        if (info != null) {   
		            result = true;
		        } 
		    } catch (NameNotFoundException e) {  
		        result = false;   
		    }
		    return result;   
		} 
		/**
		 * 打开地图
		 * @param appPackageName
		 */
		public void startAPP(String appPackageName){
			try{
				// A null launch intent, for a package with no launcher entry, makes startActivity
				// throw, and the catch shows a message.
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(appPackageName);
				startActivity(intent);
			}catch(Exception e){
				com.yx.ren.utils.T.getInstance(mContext).showToast("没有安装地图应用");
			}
		}
	}
