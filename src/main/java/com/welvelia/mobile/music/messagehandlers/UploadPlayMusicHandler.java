/*
 * Streams one local music file to the terminal. It reads "AbsolutePath" from the request JSON and
 * adds fixed format fields, the user's phone number and the position set in the constructor. It
 * then checks that the path names an entry in MobileMusicMgr's local list and sends the file with
 * sendServiceStream, under the incoming msgID and the command set in the constructor. Subclasses
 * choose that command by passing it to the constructor. A screen-waking wake lock is held
 * throughout and released at the end.
 */
package com.welvelia.mobile.music.messagehandlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.common.music.MusicTools;
import com.welvelia.common.music.MusicTypes;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.music.MobileMusicMgr;
import com.welvelia.mobile.social.MobileUserMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.sf.json.JSONObject;

/**
 * 文件上传并播放的Handler
 */

public class UploadPlayMusicHandler extends MobileMessageHandler {

	private static final String TAG = "TAG.welvelia.UploadPlayMusicHandler";
	/**
	 * Set once by the constructor and copied into the outgoing JSON's "position" field.
	 */
	private int position;
	private int command;// 消息指令

	public UploadPlayMusicHandler(int position, int command) {
		this.position = position;
		this.command = command;
	}

	@Override
	public void handleMessage(long msgID, String message,
			DataInputStream stream, DataOutputStream out) {

		Context context = WelveliaMobileApplication.getContextObject();

		PowerManager pm = (PowerManager) WelveliaMobileApplication
				.getContextObject().getSystemService(
						context.POWER_SERVICE);
		PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		mWakelock.acquire();
		try {
			Log.d(TAG, "handleMessage, the message is " + message);
			// Parsing a null or malformed message throws a non-IO exception, which ends in the
			// toast branch.
			JSONObject json = JSONObject.fromString(message);
			String name = json.getString("AbsolutePath");
			// The format fields are constants and are not read from the file. Every upload is
			// described as MP3, 44100 samplerate, ChannelCount 2 and BitRate 2, whatever the file
			// contains.
			json.put("musicType", MusicTypes.MP3.toString());
			json.put("samplerate", 44100);
			json.put("BitRate", 2);
			json.put("ChannelCount", 2);
			String phoneNumber = MobileUserMgr.getInstance().getPhoneNumber();
			json.put("phoneNumber", phoneNumber);
			json.put("position", position);

			Log.d(TAG, "\ufffd\u013c\ufffd\u00b7\ufffd\ufffd: " + name);
			File file = new File(name);
			// Only paths that resolve to an entry in the local music list are opened. Any other
			// path, even one naming an existing file, raises FileNotFoundException, and the
			// IOException catch below ends it with no toast.
			if (!isLocalMusicFile(file)) {
				throw new FileNotFoundException(name);
			}
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);
			long start = System.currentTimeMillis();
			Log.e("",
					"++++++++ " + MobileMusicMgr.getInstance().getTerminalMusicList());
			// The reply uses the incoming msgID, so the request and the streamed file share an id.
			MobileMessageMgr.getInstance().sendServiceStream(msgID,
					"yingxin.terminal.services.music", json.toString(), command,
					dis);

			Log.d(TAG, "sendServiceStream"
					+ (System.currentTimeMillis() - start));
		} catch (IOException e) {

		} catch (Exception e) {
			// The toast is shown from the main thread, so this worker goes on to release the wake
			// lock.
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			Toast.makeText(WelveliaMobileApplication.getContextObject(),
					"Exception:\ufffd\ubcf5\ufffd\ufffd\u036c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!",
					Toast.LENGTH_SHORT).show();
			} });

		}

		// The release comes after both catch blocks, so the lock is freed whether the upload
		// succeeded, hit an I/O error or showed the toast.
		if (null != mWakelock)
			mWakelock.release();
	}

	/**
	 * Compares canonical paths, so spellings of the same file match. For example,
	 * /sdcard/Music/../Music/a.mp3 and /sdcard/Music/a.mp3 resolve equal. Any IOException from
	 * getCanonicalPath is passed on to the caller.
	 */
	private boolean isLocalMusicFile(File file) throws IOException {
		String target = file.getCanonicalPath();
		for (MusicInfo item : MobileMusicMgr.getInstance().getLocalMusicList()) {
			JSONObject info = JSONObject.fromString(MusicTools
					.convertMusicToJsonString(item));
			String path = info.optString("AbsolutePath");
			// Items whose AbsolutePath is missing or empty never match. An empty local list gives
			// false.
			if (path.length() > 0
					&& new File(path).getCanonicalPath().equals(target)) {
				return true;
			}
		}
		return false;
	}

}
