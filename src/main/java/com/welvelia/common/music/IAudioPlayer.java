/*
 * Playback control contract: play, pause, resume, stop, seek in milliseconds, silent-mode toggle,
 * and position and duration queries.
 */
package com.welvelia.common.music;

public interface IAudioPlayer {
	public void setKeepSilence(boolean isKeepSilence); // 切到静音播放

	public boolean getSilenceState();

	public void play();

	public void seekTo(long accruteMs);

	public void pausePlay();

	public void resumePlay();

	public long getPlayingPosition();

	public void stopPlay();

	public int getDuration();

}
