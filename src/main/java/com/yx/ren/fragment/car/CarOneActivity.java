/*
 * Shows the car status screen and, when the licence row is tapped, opens a map app. checkApkExist
 * looks up two map packages: the one tested into amapMap is preferred and opened with its own URI
 * scheme, the other is launched through startAPP, and with neither found a geo: view intent goes
 * to whatever app handles it. The back icon finishes the activity.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.utils.T;
import com.zhy.autolayout.AutoLayoutActivity;

public class CarOneActivity extends AutoLayoutActivity{
    	
		private ImageView back;
		protected String flowString;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_car_status);
			back = (ImageView) findViewById(R.id.iv_setting_back);
			TextView rlLocation = (TextView)findViewById(R.id.rl_car_license);
			rlLocation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Both lookups run before choosing, so when both apps are installed the
					// amapMap package wins.
					boolean baiduMap = checkApkExist(CarOneActivity.this,"com.baidu.BaiduMap");
					boolean amapMap = checkApkExist(CarOneActivity.this,"com.autonavi.minimap");
					if(amapMap){
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://myLocation?sourceApplication=softname"));
						     intent.addCategory("android.intent.category.DEFAULT");
						     // setPackage pins the intent to that app, so no other handler can
						     // claim its custom URI scheme.
						     intent.setPackage("com.autonavi.minimap");
						     startActivity(intent);
					}else if(baiduMap){
						startAPP("com.baidu.BaiduMap");
					}else{
						// startActivity throws ActivityNotFoundException when no app handles the
						// geo: URI; the catch turns that into a message.
						try {
							Uri mUri = Uri.parse("geo:null,null");
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_VIEW, mUri);  
							startActivity(mIntent);
						} catch (Exception e) {
							T.getInstance(CarOneActivity.this).showToast("未检测到地图类应用");
						}
					}
				}
			});
			
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		protected static final int REFRESHTEXT = 1; // 剩余流量改变
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
		
		//检测是否安装第三方地图应用
		public static boolean checkApkExist(Context context, String packageName) {   
		    boolean result = false; 
		    // Null or empty names return false without a lookup; an unknown package makes
		    // getApplicationInfo throw NameNotFoundException, which also yields false.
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
				// getLaunchIntentForPackage returns null for a package with no launcher entry;
				// startActivity then throws and the catch shows a message.
				Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
				startActivity(intent);
			}catch(Exception e){
				T.getInstance(CarOneActivity.this).showToast("没有安装地图应用");
			}
		}
	}
