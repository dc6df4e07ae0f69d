/*
 * Passes an interrupt message on to MobileMusicMgr.handleInteruptMessage. It holds a wake lock
 * that wakes and brightens the screen for the length of the call, and it ignores the message text
 * and the streams.
 */
package com.welvelia.mobile.music.messagehandlers;

import android.os.PowerManager;

import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.music.MobileMusicMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MusicPlayInteruptHandler extends MobileMessageHandler {

	@Override
	public void handleMessage(long msgID, String message,
			DataInputStream stream, DataOutputStream out) {
		PowerManager pm = (PowerManager) WelveliaMobileApplication
				.getContextObject().getSystemService(
						WelveliaMobileApplication.getContextObject().POWER_SERVICE);
		// A new lock is made for each message, so calls that overlap each hold their own lock and
		// release it after the manager returns.
		PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		mWakelock.acquire();

		MobileMusicMgr.getInstance().handleInteruptMessage();

		if (null != mWakelock)
			mWakelock.release();
	}

}
