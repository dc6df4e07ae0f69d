/*
 * Seeks the current playback to the "position" value in the message JSON by calling
 * MobileMusicMgr.seekTo. A wake lock that turns the screen on is held around the work.
 */
package com.welvelia.mobile.music.messagehandlers;

import android.os.PowerManager;
import android.util.Log;

import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.music.MobileMusicMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.sf.json.JSONObject;

public class SeekMusicHandler extends MobileMessageHandler {
	private static final String TAG = "TAG.welvelia.SeekMusicHandler";

	@Override
	public void handleMessage(long msgID, String message,
			DataInputStream stream, DataOutputStream out) {
		PowerManager pm = (PowerManager) WelveliaMobileApplication
				.getContextObject().getSystemService(
						WelveliaMobileApplication.getContextObject().POWER_SERVICE);
		PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		mWakelock.acquire();

		// A null message only logs an error, and no seek happens.
		if (null != message) {
			JSONObject json = JSONObject.fromString(message);
			// The value goes to seekTo unchanged, so {"position":30000} becomes seekTo(30000).
			int position = json.getInt("position");
			MobileMusicMgr.getInstance().seekTo(position);
		} else {
			Log.e(TAG, "Seeking Message From Terminal is null.");
		}

		if (null != mWakelock)
			mWakelock.release();

	}

}
