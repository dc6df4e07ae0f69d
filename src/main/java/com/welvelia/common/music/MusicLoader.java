/*
 * Singleton that turns media store rows into MusicInfo objects. instance() must receive a non-null
 * ContentResolver at least once before getMusicList can return anything. Until then, and whenever
 * the query yields no cursor, the result is an empty list, never null. Rows come in the media
 * store's default sort order, one MusicInfo per row, and mSource is left unset.
 */
package com.welvelia.common.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.welvelia.common.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the songs on the device from the media store (audio flagged as music): title, path,
 * duration in milliseconds and artist. Every call of getMusicList queries again, so a rescan shows
 * up at the next call.
 */
public class MusicLoader {

	private static final String TAG = "TAG.welvelia.MusicLoader";

	private static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	private static final String[] PROJECTION = { MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ARTIST };

	/**
	 * Bound to "0" in getMusicList, so only rows whose IS_MUSIC flag is non-zero come back.
	 */
	private static final String SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != ?";

	private static MusicLoader mInstance;

	private ContentResolver contentResolver;

	private MusicLoader() {
	}

	/**
	 * One loader; the resolver given last is the one queried.
	 */
	public static synchronized MusicLoader instance(ContentResolver cr) {
		if (mInstance == null)
			mInstance = new MusicLoader();
		// A null resolver keeps the one set before, so later callers can pass null just to get the
		// instance.
		if (cr != null)
			mInstance.contentResolver = cr;
		return mInstance;
	}

	public List<MusicInfo> getMusicList() {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		if (contentResolver == null) {
			Log.e(TAG, "no ContentResolver");
			return musicList;
		}
		Cursor cursor = contentResolver.query(CONTENT_URI, PROJECTION, SELECTION,
				new String[] { "0" }, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			Log.e(TAG, "media store query returned null");
			return musicList;
		}
		try {
			while (cursor.moveToNext()) {
				MusicInfo music = new MusicInfo();
				// Indexes follow PROJECTION: 0 title, 1 path, 2 duration, 3 artist. Reordering
				// PROJECTION means changing these too.
				music.mFileName = cursor.getString(0);
				music.mAbsolutePath = cursor.getString(1);
				// The long is widened to float, which holds whole milliseconds exactly only up to
				// 2^24 ms, about 4.6 hours.
				music.mDuration = cursor.getLong(2);
				music.mArtist = cursor.getString(3);
				musicList.add(music);
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading a row throws.
			cursor.close();
		}
		Log.d(TAG, "Loaded " + musicList.size() + " songs");
		return musicList;
	}
}
