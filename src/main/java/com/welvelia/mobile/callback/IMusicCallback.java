/*
 * Callback contract for music playback events: creation, resume, pause, playback finished,
 * playback interrupted, and an updated music list.
 */
package com.welvelia.mobile.callback;

/**
 * 音乐播放回调接口
 * 
 */
public interface IMusicCallback {
	public abstract void onCreated();

	public abstract void resumeMusic();

	public abstract void pauseMusic();

	public abstract void playMusicFinished();

	/**
	 * 音乐播放的异常情况，比如说：来电打断
	 * 
	 */
	public abstract void musicPlayInterrupted();

	public abstract void musicListUpdated();
}
