/*
 * Opens a named map location in an installed map app. It tries one map package first, then a
 * second, and shows a toast through T when neither is present or the launch throws. The installed
 * package list is collected into a map only so it can be checked with containsKey.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowPointUtils {
	private static final String TAG = "ShowPointUtils";
 
	/**
	 * When both map packages are installed, the first one checked wins.
	 */
	public static void  openThePoint(Context context, String poiname, String lat, String lon){
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed with their data kept, so
		// such a package counts as installed here.
		List<ApplicationInfo> listApplications = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Map<String ,String> map = new HashMap<String ,String>();
		for(ApplicationInfo app:listApplications){
			map.put(app.packageName, app.packageName);
		}
		Log.i(TAG, map.toString());
		if(map.containsKey("com.autonavi.minimap")){//已安装高德地图，用高德打开

			try{
				 
				// Builds an explicit VIEW intent bound to the first map package, with a
				// custom-scheme URI. poiname is URI-encoded, but lat and lon are inserted as
				// given.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
		        intent.addCategory("android.intent.category.DEFAULT");
		        intent.setPackage("com.autonavi.minimap");
		        //poiname: 添加poi描述（注意可能包含"/"等特殊字符
		        //lat:设置纬度
		        //lon:设置经度
		        //dev:默认为0，0代表lat,lon是已经偏转过的坐标系，1代表未进行偏转的原始GPS坐标
		        Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname="+Uri.encode(poiname)+"&lat="+lat+"&lon="+lon+"&dev=0");
		        intent.setData(uri);
		        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context
		        // that is not an Activity, such as the application context.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			}catch(Exception e){
				// Covers startActivity failing, for example with ActivityNotFoundException if the
				// package has no matching activity.
				T.getInstance(context).showToast("启用高德地图异常");
			}
 
		}else if(map.containsKey("com.baidu.BaiduMap")){//检测是否安装百度地图
			try {
				// lat and lon are parsed as doubles. A non-numeric value is caught below like a bad
				// URI.
				Intent intent = Intent.getIntent("intent://map/marker?location="+Double.parseDouble(lat)+","+Double.parseDouble(lon)+"&title="+Uri.encode(poiname)+"&content="+Uri.encode(poiname)+"&coord_type=gcj02&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"); 
				// Intent.getIntent parses the intent: URI, whose #Intent;...;end part sets the
				// scheme and target package. The coordinates are declared as gcj02.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent); //启动调用
			} catch (Exception e) {
				T.getInstance(context).showToast("启用百度地图异常");
				e.printStackTrace();
			}  
		}else{
			// Reached only when neither package name is in the installed list.
			T.getInstance(context).showToast("未检测到高德地图和百度地图~");
		}
		 
	}
 

}
