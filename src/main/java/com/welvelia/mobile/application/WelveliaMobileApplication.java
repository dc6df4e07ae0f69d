/*
 * Application subclass run at process start. It stores the application context in a static field
 * for global access and registers a receiver for connectivity changes. On each change the receiver
 * builds a text report of network and Wi-Fi state. On Wi-Fi it also sets the static
 * isTerminalConnected flag from whether the SSID contains a fixed prefix, and saves the Wi-Fi MAC
 * address through SharedPreUnit. Because the flag and context are static, other code in the
 * process can read them without a reference to this object.
 */
package com.welvelia.mobile.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WelveliaMobileApplication extends Application {

    private final static String TAG = "TAG.welvelia.mobile.WelveliaMobileApplication";
    /**
     * Null until onCreate runs.
     */
    private static Context context;
    /**
     * Boxed and static. The receiver writes it, and anyone in the process can read it directly.
     */
    public static Boolean isTerminalConnected = false;

	@Override
	public void onCreate() {
        WelveliaMobileApplication.context = getApplicationContext();
        Log.i("TAG.welvelia.mobile.WelveliaMobileApplication", "onCreate");

        IntentFilter mFilter = new IntentFilter();
        // Priority only affects delivery order of ordered broadcasts.
        mFilter.setPriority(8000);
        // Same string as ConnectivityManager.CONNECTIVITY_ACTION, which onReceive checks again.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application itself, so it receives events for as long as the process
        // lives.
        registerReceiver(mWifiStateReceiver, mFilter);
	}

	//取到当前的进程名字
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

	public static Context getContextObject(){
        return context;
    }

    //更改一下是否连接终端的状态
    public void changeConnectedStatus(Boolean isTerminalConnectedCurrent){
        isTerminalConnected = isTerminalConnectedCurrent;
    }

    private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isAvailable = NetUtils.isNetworkConnected(context);
                // A new formatter for each event, so no SimpleDateFormat is shared between
                // threads.
                SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sm.format(new Date());

                // Collects the time, the network-available flag, Wi-Fi and mobile connection flags
                // and the connected type, plus access point details when on Wi-Fi.
                StringBuffer stringBuffer = new StringBuffer();
                if(isAvailable == true){
                    stringBuffer.append("");
                }else{
                    stringBuffer.append("");
                }

                stringBuffer.append(""+time);
                stringBuffer.append("\n\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ufffd"+isAvailable);
                stringBuffer.append(""+NetUtils.isWifiConnected(context));
                stringBuffer.append("\n\ufffd\u01b6\ufffd\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ufffd"+NetUtils.isMobileConnected(context));
                stringBuffer.append(""+NetUtils.getConnectedType(context));

                // The terminal flag and MAC are updated only while Wi-Fi is connected. When the
                // phone moves to mobile data or no network, the flag keeps its last value.
                if(NetUtils.isWifiConnected(context)){
                    WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
                    stringBuffer.append(""+wifiInfo.getBSSID());
                    stringBuffer.append(""+wifiInfo.getHiddenSSID());
                    stringBuffer.append(""+wifiInfo.getSSID());
                    stringBuffer.append(""+wifiInfo.getIpAddress());
                    stringBuffer.append(""+wifiInfo.getLinkSpeed());
                    stringBuffer.append("\n\ufffd\ufffd\u0221Mac \ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\u05bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdMAC\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd" + wifiInfo.getMacAddress());
                    stringBuffer.append("" + wifiInfo.getRssi());
                    stringBuffer.append(""+wifiInfo.getSupplicantState());

                    // getSSID usually returns the name in quotes; contains still matches the
                    // prefix inside them.
                    if(wifiInfo.getSSID().contains("YingXin_")){
                        changeConnectedStatus(true);
                    }else{
                        changeConnectedStatus(false);
                    }

                    // Overwrites the stored MAC on every Wi-Fi connectivity event. If this is the
                    // first SharedPreUnit call, the application context becomes its context.
                    SharedPreUnit.getInstance(getApplicationContext()).saveMobileMacAddress(wifiInfo.getMacAddress());
                }
            }
        }
    };
}
