/*
 * Key strings for music attributes; MusicTools uses five of them (file name, absolute path,
 * duration, artist, source) for a track's JSON form.
 */
package com.welvelia.common.music;

/**
 * Wire keys for music data.
 */
public interface MusicKeys {

	public final static String MUSIC_FILE_NAME = "fileName";
	public final static String BIT_RATE = "BitRate";
	public final static String SAMPLERATE = "samplerate";
	public final static String PCM_FORMAT = "PcmFormat";
	public final static String MUSIC_TYPE = "musicType";
	public final static String ABSOLUTE_PATH = "AbsolutePath";
	public final static String CHANNEL_COUNT = "ChannelCount";
	public final static String DURATION = "Duration";
	public final static String ARTIST = "Artist";
	public final static String SOURCE = "Source";
	/**
	 * Same literal as the phone number keys in PhoneInfoKeys and MobileRegisterKeys.
	 */
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String POSITION = "position";
}
