/*
 * Returns the current Wi-Fi connection info, read from the system WifiManager through the given
 * context.
 */
package com.welvelia.mobile.application;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    public static WifiInfo getWifiInfo(Context context){
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.getConnectionInfo();
    }
}
