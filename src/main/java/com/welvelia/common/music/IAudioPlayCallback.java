/*
 * Receives playback events from a player and supplies the duration that the player reports.
 */
package com.welvelia.common.music;

public interface IAudioPlayCallback {
	public void started();

	public void finished();

	public void seeked();

	public void paused();

	public void resumed();

	public void stopped();

	public int getDuration();
}
