/*
 * Network, audio-format and device-type constants shared across the app: local ports for command
 * and audio traffic, the cloud endpoint, and integer codes for PCM width, channel layout and
 * device kind.
 */
package com.welvelia.common.utils;

public interface WelveliaConstants {
	public final static int MESSAGE_AUDIO_PORT = 40091;
	public final static int MESSAGE_COMMAND_PORT = 40090;
	public final static String TERMINAL_IP = "192.168.43.1";
	/**
	 * Width codes 1 and 2 reuse the values of the mono and dual channel codes, so only the field
	 * they are read from tells them apart.
	 */
	public final static int AUDIO_PCM_8BIT = 0x00000001;
	public final static int AUDIO_PCM_16BIT = 0x00000002;
	public final static int AUDIO_CHANNEL_CONFIG_MONO = 0x00000001;
	public final static int AUDIO_CHANNEL_CONFIG_DUE = 0x00000002;
	public final static int AUDIO_CHANNEL_CONFIG_STERO = 0x00000003;
	public final static int DEVICE_TERMINAL = 0x00000001;
	public final static int DEVICE_MOBILE = 0x00000002;
	public final static int CLOUD_SERVER_PORT = 443;//服务器默认https端口
	public final static String CLOUD_SERVER = "https://cloudservice.example/api/";
	public final static int MAX_THREAD_WAIT = 8000;
	
	public final static String TERMINAL_DEVICE_NAME = "localhost";
	public final static String WIFI_PREFIX = "YingXin_";
	
	public static final String DRIVER_PHONE_NUMBER_KEY = "DRIVER_PHONE_NUMBER_KEY";
}
