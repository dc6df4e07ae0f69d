package com.welvelia.common.music.commands;

/*
 * 音乐的手机端与服务端的通信命令定义
 * T: terminal 终端
 * M: mobile   手机
 * 
 * 约定：
 * 以T2M 开头的命令， 表示终端向手机发出的
 * 以M2T 开头的命令， 标识手机向终端发出的
 * */
public interface MusicCommands {

	/***************************** Terminal to Mobile **********************************/
	//获取手机音乐列表
	int T2M_GET_MOBILE_MUSIC_LIST         		= 1001;
	//返回播放进度
	int T2M_RETURN_PLAYING_POSITION       		= 1002;
	//上传并且播放
	int T2M_UPLOAD_AND_PLAY							= 1003;
	//上传并且等待播放
	int T2M_UPLOAD_AND_WAIT_FOR_PLAY 			= 1004;
	//手机版音乐播放中断
	int T2M_MUSIC_PLAY_INTERUPTED         		= 1005;
	//返回终端版音乐播放开始
	int T2M_RETURN_MUSIC_PLAY_START       		= 1006;
	//返回终端音乐已经在静音状态
	int T2M_RETURN_MUSIC_PLAY_IN_SILENCE  		= 1007;
	//回调：终端音乐播放暂停
	int T2M_MUSIC_PLAY_PAUSED						= 1008;
	//回调：终端音乐meeting中静音后恢复播放
	int T2M_MUSIC_PLAY_RESUMED						= 1009;
	//回调：终端音乐暂停后跳转播放某点
	int T2M_MUSIC_PLAY_SEEKING       				= 1010;
	//request for next music
	int T2M_UPLOAD_NEXT_MUSIC         			= 1011;

	/***************************** Mobile to Terminal **********************************/
	//返回手机音乐列表
	int M2T_RETURN_MOBILE_MUSIC_LIST   				= 5001;
	//返回播放进度
	int M2T_GET_PLAYING_POSITION       				= 5002;
	//手机新的音乐数据上传到终端
	int M2T_PLAY_NEW_MUSIC_ON_TERMINAL 				= 5003;
	/**
	 * M2T codes run from 5001 to 5016 with no gaps and T2M codes from 1001 to 1011, so the range
	 * shows the direction.
	 */
	int M2T_SWITCH_PLAY_MUSIC_TO_MOBILE 			= 5004;
	/**
	 * Values must stay unique and must not collide with M2T_RETURN, 104, which lies outside both
	 * ranges.
	 */
	int M2T_WAIT_FOR_PLAY_MUSIC_ON_TERMINAL 			= 5005;
	//以流的方式传送终端收藏的音乐列表
	int M2T_GET_TERMINAL_MUSIC_LIST        			= 5006;
	//播放跳转
	int M2T_SEEK_TO        								= 5007;
	//暂停播放/term
	int M2T_PAUSE_MUSIC_PLAY       					= 5008;
	//继续播放/term
	int M2T_RESUME_MUSIC_PLAY       					= 5009;
	//停止播放/term
	int M2T_STOP_MUSIC_PLAY								= 5010;
	//根据音乐id播放歌曲
	int M2T_PLAY_SINGLE_MUSIC							= 5011;
	//上传音乐到终端
	int M2T_UPLOAD_MUSIC_TO_TERMINAL					= 5012;
	//命令：播放音乐权限从手机切换到终端
	int M2T_SWITCH_PLAY_MUSIC_TO_TERMINAL			= 5013;
	//命令：立即切换到终端播放，但不播放
	int M2T_PLAY_NEW_MUSIC_ON_TERMINAL_IN_SILENCE	= 5014;
	//通知终端更新音乐列表
	int M2T_MUSIC_LIST_UPDATED							= 5015;
	//push collected music list to terminal
	int M2T_MUSIC_LIST_UPLOAD							= 5016;

	/***************************** Common **********************************/
	/*************后面就是用协议的标准类型字段，前面是音乐模块自定义的字段*************/

	//return后只需把消息反馈的即可
	int M2T_RETURN 						= 104;
}
