package com.welvelia.mobile.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.welvelia.common.utils.WelveliaConstants;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.application.WifiUtils;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.IMusicCallback;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.MobileMessageMgr;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 移动端服务中心: the one hub the facades (WelveliaLink, WelveliaMusic, WelveliaPhone,
 * WelveliaSocial) and the screens call. A plain singleton, not an Android service: it holds the
 * callback sets and forwards to the managers of the command channel, music, telephone and social
 * parts.
 */
public class MobileClientService {

	private static final String TAG = "TAG.welvelia.MobileClientService";

	private static MobileClientService instance;

	// Handlers fire the callbacks on their own threads while screens register, so the sets are
	// safe to iterate during changes.
	private final Set<ILinkCallback> linkCallbacks = new CopyOnWriteArraySet<ILinkCallback>();
	private final Set<IMusicCallback> musicCallbacks = new CopyOnWriteArraySet<IMusicCallback>();
	private final Set<IPhoneCallback> phoneCallbacks = new CopyOnWriteArraySet<IPhoneCallback>();
	private final Set<ISocialCallback> socialCallbacks = new CopyOnWriteArraySet<ISocialCallback>();

	private Context context;

	private MobileClientService() {
	}

	public static synchronized MobileClientService getInstance() {
		if (instance == null) {
			instance = new MobileClientService();
		}
		return instance;
	}

	/**
	 * Called by every facade and screen: the managers are set up on the first call only. The
	 * command channel is opened again when disConnTerminal closed it.
	 */
	public synchronized void init(Context ctx) {
		String host = System.getProperty("welvelia.terminal.host", WelveliaConstants.TERMINAL_IP);
		MobileMessageMgr.getInstance_2().init(host, WelveliaConstants.MESSAGE_COMMAND_PORT, linkCallbacks);
		if (context == null) {
			context = ctx.getApplicationContext();
			Log.d(TAG, "init, terminal " + host + ":" + WelveliaConstants.MESSAGE_COMMAND_PORT);
		}
	}

	public void registerLinkCallback(ILinkCallback callback) {
		if (callback != null) {
			linkCallbacks.add(callback);
		}
	}

	public void unregisterLinkCallback(ILinkCallback callback) {
		linkCallbacks.remove(callback);
	}

	public void registerMusicCallback(IMusicCallback callback) {
		if (callback != null) {
			musicCallbacks.add(callback);
		}
	}

	public void unregisterMusicCallback(IMusicCallback callback) {
		musicCallbacks.remove(callback);
	}

	public void registerPhoneCallback(IPhoneCallback callback) {
		if (callback != null) {
			phoneCallbacks.add(callback);
		}
	}

	public void unregisterPhoneCallback(IPhoneCallback callback) {
		phoneCallbacks.remove(callback);
	}

	public void registerSocialCallback(ISocialCallback callback) {
		if (callback != null) {
			socialCallbacks.add(callback);
		}
	}

	public void unregisterSocialCallback(ISocialCallback callback) {
		socialCallbacks.remove(callback);
	}

	/**
	 * Closes the command channel; the link callbacks hear terminalDisconnected when it was open.
	 */
	public void disConnTerminal() {
		MobileMessageMgr mgr = MobileMessageMgr.getInstance_2();
		if (mgr.isSocketOpened()) {
			for (ILinkCallback callback : linkCallbacks) {
				callback.terminalDisconnected();
			}
		}
		mgr.release();
	}

	/**
	 * Registers this phone with the terminal (5000): number and nick of the signed-in user, Wi-Fi MAC.
	 */
	public void sendMobileInfoM2T() {
		try {
			UserInfo userInfo = SharedPreUnit.getInstance(context).getUserInfo();
			WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phoneNumber", userInfo.getNum());
			jsonObject.put("nickName", userInfo.getNick());
			jsonObject.put("macAddress", wifiInfo.getMacAddress());
			MobileMessageMgr.getInstance_2().sendAsyncCommandMessage(0L, 5000, jsonObject.toString());
		} catch (Exception e) {
			Log.e(TAG, "sendMobileInfoM2T failed: " + e.getMessage());
		}
	}
}
