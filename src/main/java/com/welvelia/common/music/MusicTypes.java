/*
 * Enumerates audio formats by name: MP3, WAV and WMA.
 */
package com.welvelia.common.music;

public enum MusicTypes {
	MP3, WAV, WMA
}
