/*
 * One shared instance: each playBeep creates a MediaPlayer for the sound, starts it and releases
 * it when it finishes.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welvelia.eaxinmobile.R;

/**
 * Plays the short notice sound R.raw.beep (a location request or an incoming call while the app is
 * in the background).
 */
public class BeepUtil {

	private static BeepUtil instance;
	private final Context context;

	private BeepUtil(Context context) {
		// The application context keeps the shared instance from holding on to a screen.
		this.context = context.getApplicationContext();
	}

	public static synchronized BeepUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BeepUtil(context);
		}
		return instance;
	}

	public void playBeep() {
		// A new player is made on each call, so beeps in quick succession overlap; if creation
		// fails, nothing plays.
		MediaPlayer player = MediaPlayer.create(context, R.raw.beep);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
