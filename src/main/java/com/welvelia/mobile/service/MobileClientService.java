/*
 * Entry point of the phone side. Screens and facades register callbacks here and call methods that
 * forward to the music, telephone, user, position and message managers. The four callback sets
 * live here and are handed to the managers, so the managers iterate the same set objects that
 * register and unregister change. init must run before the methods that use context, such as
 * sendMobileInfoM2T. queryContactsStatus is the only method that starts its own thread.
 */
package com.welvelia.mobile.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.common.music.commands.MusicCommands;
import com.welvelia.common.utils.WelveliaConstants;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.application.WifiUtils;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.IMusicCallback;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.music.MobileMusicMgr;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.welvelia.mobile.social.MobileUserMgr;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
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
		// A JVM system property can override the terminal address; otherwise TERMINAL_IP is used.
		// It is read on every call, so the next init picks up a change.
		String host = System.getProperty("welvelia.terminal.host", WelveliaConstants.TERMINAL_IP);
		if (context == null) {
			// Only the application context is kept, so an Activity passed in is not held beyond
			// its life.
			context = ctx.getApplicationContext();
			Log.d(TAG, "init, terminal " + host + ":" + WelveliaConstants.MESSAGE_COMMAND_PORT);
			MobileMusicMgr.getInstance().init(context.getContentResolver(), context, musicCallbacks);
			// On the caller's (main) thread: the telephone manager creates handlers.
			MobileTelephonMgr.getInstance().init(phoneCallbacks);
			MobilePositionMgr.getInstance().init();
		}
		// Handed over on every call: login and the location events iterate these sets.
		MobileUserMgr.getInstance().setSocialCallbacks(socialCallbacks);
		MobilePositionMgr.getInstance().setSocialCallbacks(socialCallbacks);
		// Last, so that the caller registers its link callback right after, before 109 comes in.
		MobileMessageMgr.getInstance().init(host, WelveliaConstants.MESSAGE_COMMAND_PORT, linkCallbacks);
	}

	public void registerLinkCallback(ILinkCallback callback) {
		// Null is ignored, and adding the same callback twice keeps one entry, so it is fired
		// once.
		if (callback != null) {
			linkCallbacks.add(callback);
		}
	}

	public void unregisterLinkCallback(ILinkCallback callback) {
		// Removing a callback that was never added does nothing.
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
		MobileMessageMgr mgr = MobileMessageMgr.getInstance();
		// Checked before release, so the callbacks hear about a channel that was open when the
		// call began.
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
		// Any exception is logged and nothing is sent. JSONObject.put with a null value leaves the
		// key out, so a missing nick or MAC is sent without that key rather than failing.
		try {
			UserInfo userInfo = SharedPreUnit.getInstance(context).getUserInfo();
			WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phoneNumber", userInfo.getNum());
			jsonObject.put("nickName", userInfo.getNick());
			jsonObject.put("macAddress", wifiInfo.getMacAddress());
			MobileMessageMgr.getInstance().sendAsyncCommandMessage(0L, MessageCommands.M2T_REGISTER_CLIENT, jsonObject.toString());
		} catch (Exception e) {
			Log.e(TAG, "sendMobileInfoM2T failed: " + e.getMessage());
		}
	}

	public List<MusicInfo> getLocalMusicList() {
		return MobileMusicMgr.getInstance().getLocalMusicList();
	}

	public List<MusicInfo> getTerminalMusicList() {
		return MobileMusicMgr.getInstance().getTerminalMusicList();
	}

	/**
	 * Asks the terminal's music service for its list (5006).
	 */
	public void requestTerminalMusicList() {
		// The empty string is passed as the command text, since the request carries no parameters.
		MobileMessageMgr.getInstance().sendServiceText(0L, "yingxin.terminal.services.music", "", MusicCommands.M2T_GET_TERMINAL_MUSIC_LIST);
	}

	public void playNewMusic(int source, String fileName, int type) {
		MobileMusicMgr.getInstance().playNewMusic(source, fileName, type);
	}

	/**
	 * 1 plays in the car, 2 on the phone.
	 */
	public void setSpeakerType(int type) {
		MobileMusicMgr.getInstance().setSpeakerType(type);
	}

	public void resumeMusic() {
		MobileMusicMgr.getInstance().resumeMusic();
	}

	public void pauseMusic() {
		MobileMusicMgr.getInstance().pauseMusic();
	}

	public boolean isPlaying() {
		return MobileMusicMgr.getInstance().isPlaying();
	}

	public int getPlayingPosition() {
		return MobileMusicMgr.getInstance().getPlayingPosition();
	}

	public void seekPlayingTo(int position) {
		MobileMusicMgr.getInstance().seekTo(position);
	}

	/**
	 * Reads the songs of the media store again.
	 */
	public void refreshSdFiles() {
		// The returned list is discarded here; callers read it afterwards through
		// getLocalMusicList.
		MobileMusicMgr.getInstance().getLocalMusicList();
	}

	public int getDuration() {
		return MobileMusicMgr.getInstance().getDuration();
	}

	public List<PhoneInfo> getCallRecords() {
		return MobileTelephonMgr.getInstance().getCallRecords();
	}

	/**
	 * Tells the terminal about an incoming call (5101).
	 */
	public void hasIncomingCall(String incomingNumber) {
		MobileTelephonMgr.getInstance().incomingCallEvent(incomingNumber);
	}

	/**
	 * The phone book read for the T9 search; null until the query has finished.
	 */
	public List<T9ContactInfo> getContactInfo() {
		// Static on the telephone manager, so it needs no instance.
		return MobileTelephonMgr.getContactInfo();
	}

	/**
	 * Registers with the cloud; the facade has no gender, birth date or SMS session to send.
	 */
	public void register(String phoneNumber, String nickName, String userPwd, String validateCode) {
		MobileUserMgr.getInstance().registerMobileUser(phoneNumber, nickName, userPwd, "", "", validateCode, "");
	}

	public void login(String phoneNumber, String userPwd) {
		MobileUserMgr.getInstance().login(phoneNumber, userPwd);
	}

	public void requestCurrentLocation(String targetPhoneNumber) {
		MobilePositionMgr.getInstance().requestUserLocation(targetPhoneNumber, null);
	}

	public void shareMyLocation(List<String> phoneNumbers) {
		MobilePositionMgr.getInstance().shareCurrentLocation(phoneNumbers);
	}

	public void stopPositionShareRequest(String myPhoneNumber, String friendPhoneNumber) {
		MobilePositionMgr mgr = MobilePositionMgr.getInstance();
		mgr.sendStopPositionShareRequest(friendPhoneNumber, mgr.getUserName());
	}

	public void remoteAcceptPositionShareRequest(String acceptNumber, String targetNumber) {
		MobilePositionMgr.getInstance().acceptPositionShareRequest(targetNumber);
	}

	public void requestUserStatus(boolean insurancePersonType) {
		MobilePositionMgr.getInstance().getUserStatusEvent(insurancePersonType);
	}

	/**
	 * Asks the cloud which contacts are online; the social callbacks get phone number to status
	 * ("1" = online) in ContactsStatusReceived.
	 */
	public void queryContactsStatus(List contactsPhoneNumber) {
		final List<String> numbers = contactsPhoneNumber;
		// A new thread, so the caller returns at once; the callbacks are called on this thread,
		// not the caller's.
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> status = new HashMap<String, String>();
					for (PhoneInfo info : MobileUserMgr.getInstance().getUserStatus(numbers)) {
						// A number returned twice keeps the status of its last entry.
						status.put(info.getNumber(), info.getStatus());
					}
					// The map is complete before any callback runs, so every callback gets the
					// same map. A failure earlier means no callback hears anything.
					for (ISocialCallback callback : socialCallbacks) {
						callback.ContactsStatusReceived(status);
					}
				} catch (Exception e) {
					Log.e(TAG, "queryContactsStatus failed: " + e.getMessage());
				}
			}
		}).start();
	}

	// Neither the terminal nor the cloud offers groups, pick-ups or the own vehicle's details to
	// the phone, so these facade calls have nothing to forward to.
	public void requestMyVehicleLocation() {
		Log.w(TAG, "requestMyVehicleLocation: no service");
	}

	public void queryMyVehicleInfo() {
		Log.w(TAG, "queryMyVehicleInfo: no service");
	}

	public void requestPickupMe(String myPhoneNumber) {
		Log.w(TAG, "requestPickupMe: no service");
	}

	public void createGroup(String myPhoneNumber) {
		Log.w(TAG, "createGroup: no service");
	}

	public void deleteGroup(String myPhoneNumber) {
		Log.w(TAG, "deleteGroup: no service");
	}

	public void inviteJoinGroup(String myPhoneNumber, String joinerPhoneNumber) {
		Log.w(TAG, "inviteJoinGroup: no service");
	}

	public void joinGroupAck(String groupName, String myPhoneNumber, String joinerPhoneNumber, boolean accept) {
		Log.w(TAG, "joinGroupAck: no service");
	}

	public void queryMyGroup() {
		Log.w(TAG, "queryMyGroup: no service");
	}

	public void exitGroup(String myPhoneNumber, String joinerPhoneNumber) {
		Log.w(TAG, "exitGroup: no service");
	}
}
