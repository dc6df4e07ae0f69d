/*
 * Holds the fully qualified class name string of the music service.
 */
package com.welvelia.common.music;

public class MusicConstants {

	public final static String SERVICE_NAME = "com.welvelia.terminal.services.music.MusicService";
	
}
