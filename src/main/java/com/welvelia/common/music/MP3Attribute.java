/*
 * Mutable holder for a sample rate, channel count and bit-rate value, created by MP3AttrParser.
 * The constructor and setters store values as given, with no range checks, so zero or negative
 * values pass through.
 */
package com.welvelia.common.music;

public class MP3Attribute {

	private int mSampleRate;
	private int mChannelCount;
	private int mBitRate;

	public MP3Attribute(int sampleRate, int channelCount, int bitRate) {
		this.mSampleRate = sampleRate;
		this.mChannelCount = channelCount;
		this.mBitRate = bitRate;
	}

	public int getmSampleRate() {
		return mSampleRate;
	}

	public void setmSampleRate(int mSampleRate) {
		this.mSampleRate = mSampleRate;
	}

	public int getmChannelCount() {
		return mChannelCount;
	}

	public void setmChannelCount(int mChannelCount) {
		this.mChannelCount = mChannelCount;
	}

	public int getmBitRate() {
		return mBitRate;
	}

	public void setmBitRate(int mBitRate) {
		this.mBitRate = mBitRate;
	}

}
