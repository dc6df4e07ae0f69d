/*
 * Converts a MusicInfo to a JSON string and a JSONObject back to a MusicInfo, using the same five
 * keys both ways.
 */
package com.welvelia.common.music;

import com.welvelia.common.bean.MusicInfo;

import net.sf.json.JSONObject;

public class MusicTools {
	/**
	 * Writes the fields under the MusicKeys values.
	 */
	public static String convertMusicToJsonString(MusicInfo music) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(MusicKeys.MUSIC_FILE_NAME, music.mFileName);
		jsonObj.put(MusicKeys.ABSOLUTE_PATH, music.mAbsolutePath);
		jsonObj.put(MusicKeys.DURATION, music.mDuration);
		jsonObj.put(MusicKeys.ARTIST, music.mArtist);
		jsonObj.put(MusicKeys.SOURCE, music.mSource);
		return jsonObj.toString();
	}

	public static MusicInfo parseJsonToMusic(JSONObject musicJsonObj) {
		MusicInfo music = new MusicInfo();
		music.mFileName = musicJsonObj.getString(MusicKeys.MUSIC_FILE_NAME);
		music.mAbsolutePath = musicJsonObj.getString(MusicKeys.ABSOLUTE_PATH);
		// Duration is read as a double and cast to float before it is stored.
		music.mDuration = (float) musicJsonObj.getDouble(MusicKeys.DURATION);
		music.mArtist = musicJsonObj.getString(MusicKeys.ARTIST);
		music.mSource = musicJsonObj.getString(MusicKeys.SOURCE);
		return music;
	}
}
