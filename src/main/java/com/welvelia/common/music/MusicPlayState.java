/*
 * Enumerates playback states, including silent playback and an in-progress seek.
 */
package com.welvelia.common.music;

public enum MusicPlayState {
	Init, Playing,Play_In_Silence, Stopped, Paused, Seeking

}
