/*
 * Answers a request for the phone's music list. It takes the local music list from MobileMusicMgr
 * and turns each item into a JSON object through MusicTools. It wraps the resulting array with the
 * user's phone number from SharedPreUnit and sends it as service text under the
 * M2T_MUSIC_LIST_UPLOAD command. A screen-brightening wake lock is held while this runs, and the
 * incoming message and streams are not read.
 */
package com.welvelia.mobile.music.messagehandlers;

import android.os.PowerManager;
import android.util.Log;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.common.music.MusicTools;
import com.welvelia.common.music.commands.MusicCommands;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.music.MobileMusicMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GetMobileMusicListHandler extends MobileMessageHandler {

	private static final String TAG = "TAG.welvelia.GetMobileMusicListHandler";

	@Override
	public void handleMessage(long msgID, String message,
			DataInputStream stream, DataOutputStream out) {
		PowerManager pm = (PowerManager) WelveliaMobileApplication
				.getContextObject().getSystemService(
						WelveliaMobileApplication.getContextObject().POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired. The lock is
		// local to this call and is released after the send.
		PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		mWakelock.acquire();

		List<MusicInfo> musicItemList = MobileMusicMgr.getInstance()
				.getLocalMusicList();

		Log.d(TAG, "Get " + musicItemList.size() + " music items");

		JSONArray jsonArr = new JSONArray();
		for (MusicInfo item : musicItemList) {

			// Each item is serialized to a JSON string and parsed back, so the array holds nested
			// objects rather than quoted strings.
			JSONObject jsonObj = JSONObject.fromString(MusicTools
					.convertMusicToJsonString(item));
			jsonArr.put(jsonObj);
		}

		Log.d(TAG, jsonArr.toString());

		UserInfo userInfo = SharedPreUnit.getInstance(
				WelveliaMobileApplication.getContextObject()).getUserInfo();

		// An empty local list still sends this object, with an empty array under the list key.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phoneNumber", userInfo.getNum());
		jsonObject.put("josn_array_music_list", jsonArr);

		// The upload goes out with id 0 rather than the incoming msgID.
		MobileMessageMgr.getInstance().sendServiceText(0,
				"yingxin.terminal.services.music", jsonObject.toString(), MusicCommands.M2T_MUSIC_LIST_UPLOAD);

		if (null != mWakelock)
			mWakelock.release();
	}

}
