/*
 * Reads the format of a file's first track through Android's MediaExtractor and packs its sample
 * rate and channel count into an MP3Attribute, printing each value to standard output. An
 * unreadable path makes setDataSource throw IOException, which the caller receives.
 */
package com.welvelia.common.music;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public class MP3AttrParser {

	public static MP3Attribute getMP3Attribute(String path) throws IOException {
		MediaExtractor mediaExtractor = new MediaExtractor();
		mediaExtractor.setDataSource(path);
		MediaFormat mf = mediaExtractor.getTrackFormat(0);
		String mime = mf.getString(MediaFormat.KEY_MIME);
		System.out.println("Mime=" + mime);
		int sampleRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		System.out.println("SampleRate=" + sampleRate);
		int channelCount = mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		System.out.println("ChannelCount=" + channelCount);
		int bitRate = AudioFormat.ENCODING_PCM_8BIT;
		System.out.println("BitRate=" + bitRate);
		return new MP3Attribute(sampleRate, channelCount,
				bitRate);
	}
}
