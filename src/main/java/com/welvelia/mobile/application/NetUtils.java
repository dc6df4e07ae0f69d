/*
 * Static helpers that all reduce to getConnectedInfo, which gives the active network when it
 * reports connected and null otherwise. As a result, a network that exists but is still connecting
 * counts as none, and getConnectedType then gives -1. Nothing is cached; every call asks
 * ConnectivityManager again.
 */
package com.welvelia.mobile.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具: whether a network is up, and of which kind.
 */
public class NetUtils {
    private static NetworkInfo getConnectedInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected filters out an active network that is not yet, or no longer, able to carry
        // data.
        return (info != null && info.isConnected()) ? info : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return getConnectedInfo(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        return getConnectedType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        return getConnectedType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The ConnectivityManager.TYPE_* of the connected network, -1 when none is connected.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getConnectedInfo(context);
        return info == null ? -1 : info.getType();
    }
}
