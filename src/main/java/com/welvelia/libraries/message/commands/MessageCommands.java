/*
 * Integer command codes for the message protocol, grouped by direction: codes the mobile side
 * receives from the terminal, codes it sends to the terminal, and codes for web-, terminal- and
 * mobile-bound requests. Both ends share these values, so a code must stay unique across every
 * group; none of the current values repeat.
 */
package com.welvelia.libraries.message.commands;

public interface MessageCommands {
    //移动设备端(Code between 0-10000)
    //接收指令
    //1、用户登录前的系统指令部分(Code between 0-1000)
    public static final int T2M_HEART_BEAT = 103;
    public static final int T2M_RETURN = 105;
    
    //2、用户登录后的业务指令部分(Code between 1000-10000)
    //A、音乐传输指令部分
    public static final int T2M_GET_MOBILE_MUSIC_LIST = 1001;
    public static final int T2M_RETURN_PLAYING_POSITION = 1002;
    public static final int T2M_UPLOAD_AND_PLAY = 1003;
    public static final int T2M_UPLOAD_AND_WAIT_FOR_PLAY = 1004;
    public static final int T2M_RETURN_MUSIC_PLAY_START = 1006;
    public static final int T2M_RETURN_MUSIC_PLAY_IN_SILENCE = 1007;
    /**
     * Declared after 1006 and 1007 but fills the 1005 gap; values here don't follow declaration
     * order, so check the whole interface before picking a new code.
     */
    public static final int T2M_MUSIC_PLAY_INTERUPTED = 1005;
    public static final int T2M_MUSIC_PLAY_PAUSED = 1008;
    public static final int T2M_MUSIC_PLAY_RESUMED = 1009;
    public static final int T2M_MUSIC_PLAY_SEEKING = 1010;
    public static final int T2M_UPLOAD_NEXT_MUSIC = 1011;
    //B、通信服务控制指令
    public static final int T2M_INCOMING_CALL_ACCEPTED = 1101;
    public static final int T2M_INCOMING_CALL_DECLINED = 1102;
    public static final int T2M_GET_PHONE_BOOK = 1103;
    public static final int T2M_GET_CALL_RECORD = 1104;
    public static final int T2M_REQUEST_CALL = 1105;
    //C、终端驾驶员状态
    public static final int T2M_SET_AS_DRIVER = 1200;
    public static final int T2M_SET_AS_NORMAL_USER = 1201;
    //D、终端定位控制
    public static final int T2M_SEND_LOCATION_REQUEST = 1202;
    public static final int T2M_CURRENT_LOCATION_RESPONSE = 1203;
    
    //发送指令
    //A、音乐传输指令部分
    public static final int M2T_RETURN_MOBILE_MUSIC_LIST = 5001;
    public static final int M2T_GET_PLAYING_POSITION = 5002;
    public static final int M2T_PLAY_NEW_MUSIC_ON_TERMINAL = 5003;
    public static final int M2T_SWITCH_PLAY_MUSIC_TO_MOBILE = 5004;
    public static final int M2T_WAIT_FOR_PLAY_MUSIC_ON_TERMINAL = 5005;
    public static final int M2T_GET_TERMINAL_MUSIC_LIST = 5006;
    public static final int M2T_SEEK_TO = 5007;
    public static final int M2T_PAUSE_MUSIC_PLAY = 5008;
    public static final int M2T_RESUME_MUSIC_PLAY = 5009;
    public static final int M2T_STOP_MUSIC_PLAY = 5010;
    public static final int M2T_PLAY_SINGLE_MUSIC = 5011;
    public static final int M2T_UPLOAD_MUSIC_TO_TERMINAL = 5012;
    public static final int M2T_SWITCH_PLAY_MUSIC_TO_TERMINAL = 5013;
    public static final int M2T_PLAY_NEW_MUSIC_ON_TERMINAL_IN_SILENCE = 5014;
    public static final int M2T_MUSIC_LIST_UPDATED = 5015;
    public static final int M2T_MUSIC_LIST_UPLOAD = 5016;
    //B、通信指令
    public static final int M2T_INCOMING_CALL_REQUEST = 5101;
    public static final int M2T_INCOMING_CALL_ACCEPTED = 5102;
    public static final int M2T_INCOMING_CALL_DECLINED = 5103;
    public static final int M2T_RETURN_PHONE_BOOK = 5104;
    public static final int M2T_RETURN_CALL_RECORD = 5105;
    public static final int M2T_DIALING_CALL = 5106;
    public static final int M2T_CALL_LOG_UPDATED = 5107;
    public static final int M2T_CONTACT_UPDATED = 5108;
    public static final int M2T_CALL_LOG_UPLOAD = 5109;
    public static final int M2T_PHONE_BOOK_UPLOAD = 5110;
    //C、系统指令
    public static final int M2T_REGISTER_CLIENT = 5000;
    /**
     * Pre-login codes from both directions share 101 to 110: the mobile sends 101, 102, 104, 106,
     * 107, 108 and 110, and receives 103, 105 and 109.
     */
    public static final int M2T_REGISTER_COMMAND_SOCKET = 101;
    public static final int M2T_REGISTER_AUDIO_SOCKET = 102;    
    public static final int M2T_HEART_BEAT = 107;
    public static final int M2T_RETURN = 104;
    public static final int M2T_NO_HANDLER = 106;
    //D、定位指令
    public static final int M2T_GET_CURRENT_LOCATION = 5200;
    public static final int M2T_LOCATION_SHARE_MESSAGE_INCOMING = 5201;
    //E、系统指令
    public static final int M2T_LOGOUT = 108;
    public static final int M2T_REGOSTER_MOBILE_INFO = 110;
    
    //WEB端(Code between 10000-20000)
    public static final int C2M_REQUEST_YOUR_POSITION = 10001;
    public static final int C2M_REQUEST_YOUR_POSITION_CONTINUOUSLY = 10002;
    
    
    /**
     * Listed under the web block, but its value 109 belongs to the pre-login range used by the
     * terminal-to-mobile codes.
     */
    public static final int T2M_SOCKET_CHANNEL_READY = 109;

    //终端设备端
    //接收指令
    public static final int C2T_REQUEST_YOUR_POSITION = 12001;
    public static final int C2T_REQUEST_YOUR_POSITION_CONTINUOUSLY = 12002;
    
    

    //移动设备端
    //接收指令
    public static final int M2M_REQUEST_YOUR_POSITION = 13001;
    public static final int M2M_REQUEST_YOUR_POSITION_CONTINUOUSLY = 13002;
    public static final int M2M_SHARE_MY_POSITION = 13003;
    public static final int M2M_STOP_POSITION_SHARE = 13004;
}
