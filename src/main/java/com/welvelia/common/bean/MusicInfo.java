/*
 * Plain record of one song, filled field by field by MusicLoader; mSource stays null there.
 */
package com.welvelia.common.bean;

/**
 * One song. The field names are also the JSON keys of the play history Gson stores.
 */
public class MusicInfo {
	public String mFileName;
	public String mAbsolutePath;
	// Milliseconds.
	public float mDuration;
	public String mArtist;
	public String mSource;
}
