/*
 * Keeps the phone's local music library and plays it on the phone's own player, on the in-car
 * terminal by uploading the track, or on both at once with one side kept silent. init loads the
 * library into a list and a file-name map and registers handlers for terminal-to-mobile commands.
 * playNewMusic stops the old player and starts the new track on the sides chosen by
 * currentSpeakerType and isTerminalSideAlsoPlaying. Pause, resume and seek send the matching
 * command to the terminal when it is also playing, then act on the local player. The player
 * reports back through the IAudioPlayCallback methods, which update isPlayingState and forward
 * events to the registered IMusicCallback set.
 */
package com.welvelia.mobile.music;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.common.music.IAudioPlayCallback;
import com.welvelia.common.music.IAudioPlayer;
import com.welvelia.common.music.MusicLoader;
import com.welvelia.common.music.MusicPlayState;
import com.welvelia.common.music.YxAudioPlayer;
import com.welvelia.common.music.commands.MusicCommands;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.callback.IMusicCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.music.messagehandlers.GetMobileMusicListHandler;
import com.welvelia.mobile.music.messagehandlers.MusicPlayInteruptHandler;
import com.welvelia.mobile.music.messagehandlers.PauseMusicHandler;
import com.welvelia.mobile.music.messagehandlers.PlayNextMusicHandler;
import com.welvelia.mobile.music.messagehandlers.ResumeMusicHandler;
import com.welvelia.mobile.music.messagehandlers.SeekMusicHandler;
import com.welvelia.mobile.music.messagehandlers.UploadMusicWaitHandler;
import com.welvelia.mobile.music.messagehandlers.UploadPlayMusicHandler;
import com.welvelia.mobile.social.MobileUserMgr;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import toast.ToastCustom;

public class MobileMusicMgr implements IAudioPlayCallback {

	private static final String TAG = "TAG.welvelia.MobileMusicMgr";

	/**
	 * Service name passed to sendServiceText for every message this class sends to the terminal.
	 */
	private static final String SERVICE_NAME = "yingxin.terminal.services.music";

	/**
	 * Name of the track last passed to playNewMusic; stopped() resets it to an empty string.
	 */
	private String currentPlayingFileName = "";

	/**
	 * Index of the current track in musicList, or -1 when its name was not found;
	 * switchToNextMusic advances it.
	 */
	private int currentPlayingFileId = 0;

	/**
	 * List index of the current track, written from the background thread that updateListPosition
	 * starts.
	 */
	private int currentPlayingPosition = 0;

	private ContentResolver contentResolver;

	// 音乐播放模块回调函数的引用
	private Set<IMusicCallback> musicCallbacks;

	/**
	 * Local player for the current track; it is replaced on each new track and nulled by
	 * stopCurrentPlayer, so the control methods check it for null first.
	 */
	private IAudioPlayer currentPlayer;

	private Context mContext;

	private List<MusicInfo> musicList = new ArrayList<MusicInfo>();

	private MusicPlayState currentState;

	// 当前播放的音乐
	private MusicInfo currentMusicInfo = null;

	private boolean isPlayingState = false;

	// 当前播放音乐是否是手机端开始播放的
	private boolean isStartByMobile = false;

	private int sampleRate = 44100;
	
	private int channelConfig = 3;
	
	private int bitRate = 2;
	
	/**
	 * File name to MusicInfo lookup that getMusicItem uses to resolve the names given to the play
	 * methods.
	 */
	private Map<String, MusicInfo> musicMap = new HashMap<String, MusicInfo>();

	/**
	 * Single instance, created on the first getInstance call.
	 */
	private static MobileMusicMgr mInstance = null;

	// 2 为手机端播放，1 为中控端播放
	private int currentSpeakerType = 2;

	/**
	 * Used both to register incoming command handlers and to send commands to the terminal.
	 */
	private MobileMessageMgr mobileMessageMgr;

	/**
	 * 中控端是否也在播放当前音乐，可通过不同的命令在两端之间切换
	 * */
	private boolean isTerminalSideAlsoPlaying = false;

	/**
	 * Private so instances come only from getInstance; init must still be called to supply the
	 * resolver, context and callbacks before any playback.
	 */
	private MobileMusicMgr() {
		isPlayingState = false;
		mobileMessageMgr = MobileMessageMgr.getInstance();
	}

	/**
	 * Loads the local library and indexes it by file name; when two tracks share a file name, the
	 * later one in the list wins in musicMap.
	 */
	public void init(ContentResolver cr, Context context, Set<IMusicCallback> musicCallbacks) {
		this.contentResolver = cr;
		this.mContext = context;
		this.musicCallbacks = musicCallbacks;
		musicList.addAll(getLocalMusicList());
		int i = 0;
		if (musicList != null) {
			for (MusicInfo item : musicList) {
				musicMap.put(item.mFileName, item);
				i++;
			}
		}
		Log.d(TAG, "Totally " + i + " musicitem stored.");
		registerAllHandlers();
	}

	/**
	 * Maps each terminal-to-mobile command to its handler; the upload-and-play handler starts from
	 * position 0 and answers with the upload command.
	 */
	private void registerAllHandlers() {
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_MUSIC_PLAY_PAUSED, new PauseMusicHandler());
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_GET_MOBILE_MUSIC_LIST, new GetMobileMusicListHandler());
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_UPLOAD_AND_PLAY,
				new UploadPlayMusicHandler(0, MusicCommands.M2T_UPLOAD_MUSIC_TO_TERMINAL));
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_UPLOAD_AND_WAIT_FOR_PLAY, new UploadMusicWaitHandler());
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_MUSIC_PLAY_RESUMED, new ResumeMusicHandler());
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_MUSIC_PLAY_SEEKING, new SeekMusicHandler());
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_MUSIC_PLAY_INTERUPTED, new MusicPlayInteruptHandler());
		mobileMessageMgr.registerMessageHandler(MusicCommands.T2M_UPLOAD_NEXT_MUSIC, new PlayNextMusicHandler());
	}

	public static MobileMusicMgr getInstance() {
		if (mInstance == null)
			mInstance = new MobileMusicMgr();
		return mInstance;
	}

	public MusicInfo getMusicItem(String fileName) {
		return musicMap.get(fileName);
	}

	/**
	 * Returns null instead of throwing when the file is missing; playNewMusicAtLocal uses the
	 * result only to test that the file can be opened.
	 */
	private DataInputStream getDataInputStream(String strFilePath) {
		FileInputStream fInput = null;
		try {
			fInput = new FileInputStream(strFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "Error Get FileInputStream strPath = " + strFilePath);
			return null;
		}
		return new DataInputStream(new BufferedInputStream(fInput));
	}

	/**
	 * 停止当前的播放器
	 * */
	public void stopCurrentPlayer() {
		// The fields below are cleared even when no player exists, so currentMusicInfo stays null
		// until a play method sets it again.
		if (currentPlayer != null)
			currentPlayer.stopPlay();
		currentPlayer = null;
		currentMusicInfo = null;
		isPlayingState = false;
		Log.d(TAG, "Set isPlayingState=false in stopCurrentPlayer");
	}

	/**
	 * 处理中控端发来的播放中断消息。
	 * 
	 * 如果当前由中控端播放，则切换回手机端，暂停手机端播放器并取消静默，然后通知回调；
	 * 如果之前已经切换回手机端播放，则不再处理。
	 */
	public void handleInteruptMessage() {
		// Cleared in both branches, so later pause, resume and seek calls stop sending commands to
		// the terminal.
		isTerminalSideAlsoPlaying = false;
		if (currentSpeakerType == 1) {
			currentSpeakerType = 2;
			if (currentPlayer != null) {
				currentPlayer.pausePlay();
				currentPlayer.setKeepSilence(false);
			}
			// 通知回调
			if (musicCallbacks != null) {
				for (IMusicCallback cb : musicCallbacks)
					cb.musicPlayInterrupted();
			}
		} else {
			Log.i(TAG, "接收到Terminal端发来的Interupt消息，但是之前已经切换回手机端播放，不需要再处理了");
		}
	}

	/**
	 * Treats the current track as finished and notifies each callback, regardless of speaker type,
	 * unlike finished(), which skips callbacks when the terminal is the speaker.
	 */
	public void handleNextMusicMessage() {
		Log.i(TAG, "handleNextMusicMessage()");
		isPlayingState = false;
		Log.d(TAG, "isPlayingState = false; in handleNextMusicMessage()");
		if (musicCallbacks != null) {
			for (IMusicCallback cb : musicCallbacks) {
				cb.playMusicFinished();
				Log.d(TAG, "cb.playMusicFinished();");
			}
		} else {
			Log.w(TAG, "musicCallbacks is null");
		}
	}

	/**
	 * Queries MusicLoader for the device's tracks, tags each with the signed-in user's phone
	 * number as its source and replaces musicList with the result; musicMap is not rebuilt here.
	 */
	public List<MusicInfo> getLocalMusicList() {
		List<MusicInfo> musics = MusicLoader.instance(this.contentResolver).getMusicList();
		String phoneNumber = SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject()).getUserInfo()
				.getNum();
		Log.d(TAG, "The PhoneNumber is " + phoneNumber);
		for (MusicInfo musicInfo : musics) {
			musicInfo.mSource = phoneNumber;
		}
		musicList = musics;
		return musics;
	}

	// 获取当前播放的音乐进度
	public int getPlayingPosition() {
		// Returns -1 when there is no player or the player throws, so playMusicOnTerminal then
		// passes -1 as the start point.
		try {
			if (currentPlayer != null)
				return (int) currentPlayer.getPlayingPosition();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getPlayingPosition-Exception");
		}
		return -1;
	}

	public List<MusicInfo> getTerminalMusicList() {
		return null;
	}

	public boolean isPlaying() {
		return isPlayingState;
	}

	@Deprecated
	public void playNewMusic(int musicSource, String musicName, int playDevice) {
		// When the stored flag is non-empty, the library is reloaded and musicMap rebuilt before
		// playing; the flag is then reset to empty, so the reload happens once per time it is set.
		SharedPreferences sp = mContext.getSharedPreferences("save", Context.MODE_PRIVATE);
		String flag = sp.getString("123", "");
		if (!TextUtils.isEmpty(flag)) {
			musicList.clear();
			musicList.addAll(getLocalMusicList());
			musicMap.clear();
			int i = 0;
			if (musicList != null) {
				for (MusicInfo item : musicList) {
					musicMap.put(item.mFileName, item);
					i++;
				}
			}
		}
		SharedPreferences.Editor sp_edit = sp.edit();
		sp_edit.putString("123", "");
		sp_edit.commit();

		playNewMusic(musicSource, musicName);
	}

	/**
	 * Starts the named track: with speaker type 2 the phone plays aloud and any terminal copy is
	 * silent, with type 1 the reverse. The terminal copy is sent only if the terminal was already
	 * playing, so until it has joined, tracks start on the phone alone.
	 */
	public void playNewMusic(int musicSource, String musicName) {

		Log.i(TAG, "playNewMusic currentPlayer musicName =  " + musicName);

		stopCurrentPlayer();
		isPlayingState = true;
		Log.d(TAG, "Set isPlayingState=true in playNewMusic");
		currentPlayingFileName = musicName;
		// -1 here when the name is not in musicList, which later makes switchToNextMusic return
		// null.
		currentPlayingFileId = getMusicIdInList(musicName);
		Log.d(TAG, "currentPlayingFileId=" + currentPlayingFileId);
		Log.d(TAG, "currentSpeakerType=" + currentSpeakerType);
		if (currentSpeakerType == 2) {

			if (isTerminalSideAlsoPlaying) {
				// 如果手机端和中控端同时播放，则将中控端的播放状态静默
				boolean isKeepSilence = true;
				playNewMusicOnTerminal(musicName, isKeepSilence);
			}

			// 非静默播放
			boolean isKeepSilence = false;
			playNewMusicAtLocal(musicName, isKeepSilence);
		} else if (currentSpeakerType == 1) {

			if (isTerminalSideAlsoPlaying) {
				// 中控端非静默播放，手机端静默播放
				boolean isKeepSilence = false;
				playNewMusicOnTerminal(musicName, isKeepSilence);
			}
			boolean isKeepSilence = true;
			playNewMusicAtLocal(musicName, isKeepSilence);
		} else {
			Log.e(TAG, "playNewMusic error --- playDevice ");
		}
	}

	/**
	 * Linear search returning the first matching index, or -1; with names [a, b, c] and input c
	 * the result is 2.
	 */
	private int getMusicIdInList(String musicFileName) {
		int pos = 0;
		for (MusicInfo musicInfo : musicList) {
			if (musicInfo.mFileName.equals(musicFileName)) {
				return pos;
			}
			pos++;
		}
		return -1;
	}

	/**
	 * 在手机端播放一首新的音乐，该音乐来源于当前手机端保存的音乐列表。
	 * 
	 * @param isKeepSilence
	 *            决定了音乐播放器是否静默播放
	 * */
	private void playNewMusicAtLocal(String musicName, boolean isKeepSilence) {
		MusicInfo musicInfo = getMusicItem(musicName);
		currentMusicInfo = musicInfo;
		DataInputStream dis = getDataInputStream(musicInfo.mAbsolutePath);
		// Runs before the open check, so the list position is updated even when the file cannot be
		// opened.
		updateListPosition(musicInfo.mAbsolutePath);
		if (dis == null) {
			Log.e(TAG, "Error playNewMusicAtLocal-getDataInputStream");
		} else {
			// The player is given the path, not the stream; the stream only proved that the file
			// opens.
			currentPlayer = new YxAudioPlayer(currentMusicInfo.mAbsolutePath, this);
			
			currentPlayer.setKeepSilence(isKeepSilence);
			currentPlayer.play();
		}
	}

	/**
	 * 把新的音乐文件发送给中控端播放。
	 * 
	 * @param aIsKeepSilence
	 *            为true时中控端静默播放
	 * */
	private void playNewMusicOnTerminal(String musicName, boolean aIsKeepSilence) {
		MusicInfo musicInfo = getMusicItem(musicName);
		// Set before updateListPosition starts its thread, which reads it.
		currentMusicInfo = musicInfo;
		updateListPosition(musicInfo.mAbsolutePath);
		String filePath = musicInfo.mAbsolutePath;
		JSONObject jsonObj = new JSONObject();
		MusicUploader uploadAndPlayMusicHandler;
		if (aIsKeepSilence == true) {
			// 静默播放
			uploadAndPlayMusicHandler = new MusicUploader(0, MusicCommands.M2T_PLAY_NEW_MUSIC_ON_TERMINAL_IN_SILENCE, filePath);
		} else {
			// 非静默播放
			uploadAndPlayMusicHandler = new MusicUploader(0, MusicCommands.M2T_PLAY_NEW_MUSIC_ON_TERMINAL, filePath);
		}
		// Upload and send run on a new thread so the caller is not blocked; the flag below is set
		// at once, before the terminal has answered.
		new Thread(uploadAndPlayMusicHandler).start();
		// 表明中控端播放器也在播放
		isTerminalSideAlsoPlaying = true;
	}
	
	/**
	 * If the terminal is already playing, switching sends only a switch command and flips which
	 * side is muted; otherwise switching to type 1 uploads the current track from the phone's
	 * position. Asking for the current type changes nothing, and currentSpeakerType changes only
	 * if the command was built without a JSONException.
	 */
	public void setSpeakerType(int speakerType) {
		if (isTerminalSideAlsoPlaying) {
			if (currentSpeakerType == 2) {
				if (speakerType == 1)
				try {
					sendSwitchCommand(MusicCommands.M2T_SWITCH_PLAY_MUSIC_TO_TERMINAL);
					if (currentPlayer != null)
						currentPlayer.setKeepSilence(true);
					currentSpeakerType = 1;
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					Log.e(TAG, e.getStackTrace().toString());
				}
				else
					Log.i(TAG, "待切换的状态与当前状态相同。");
			} else {
				if (speakerType == 2)
				try {
					sendSwitchCommand(MusicCommands.M2T_SWITCH_PLAY_MUSIC_TO_MOBILE);
					if (currentPlayer != null)
						currentPlayer.setKeepSilence(false);
					currentSpeakerType = 2;
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					Log.e(TAG, e.getStackTrace().toString());
				}
				else
					Log.i(TAG, "待切换的状态与当前状态相同。");
			}
		} else {
			// Type 1 is set only while isTerminalSideAlsoPlaying is true, and
			// handleInteruptMessage clears the flag and resets the type together, so reaching the
			// else below only logs an error.
			if (currentSpeakerType == 2) {
				if (speakerType == 1) {
					playMusicOnTerminal();
					currentSpeakerType = 1;
				} else
					Log.i(TAG, "待切换的状态与当前状态相同。");
			} else {
				Log.e(TAG, "逻辑错误，不可能出现手机端播放状态为车机端，而车机端又没有处于播放状态的情况");
			}
		}
		Log.d(TAG, "currentSpeakerType=" + currentSpeakerType);
	}

	/**
	 * 给中控端发送切换播放端的命令。
	 * 
	 * */
	private void sendSwitchCommand(final int command) throws JSONException {
		Log.d(TAG, "sendSwitchCommand " + command);
		Log.d(TAG, "Current playing filename: " + currentPlayingFileName);
		Log.d(TAG, "Current phoneNumber " + SharedPreUnit.getInstance(mContext).getUserInfo().getNum());
		final JSONObject jsonObject = new JSONObject();
		jsonObject.put("fileName", currentMusicInfo.mAbsolutePath);
		jsonObject.put("phoneNumber", SharedPreUnit.getInstance(mContext).getUserInfo().getNum());

		new Thread(new Runnable() {
			public void run() {
				MobileMessageMgr.getInstance().sendServiceText(0L, SERVICE_NAME, jsonObject.toString(), command);
			}
		}).start();
	}

	/**
	 * Hands the current track to the terminal, starting at the phone's position; if the local
	 * player reports 30000 the terminal is asked to start at 30000, and with no player the start
	 * point is -1.
	 */
	private void playMusicOnTerminal() {
		String filePath = currentMusicInfo.mAbsolutePath;
		int startPoint = getPlayingPosition();
		MusicUploader uploadAndPlayMusicHandler;
			// 非静默播放
			uploadAndPlayMusicHandler = new MusicUploader(startPoint, MusicCommands.M2T_PLAY_NEW_MUSIC_ON_TERMINAL, filePath);
		new Thread(uploadAndPlayMusicHandler).start();
		Log.i(TAG, "switchPlayToTerminal-filePath = " + filePath + "-postion = " + startPoint);
		// 表明中控端播放器也在播放
		isTerminalSideAlsoPlaying = true;
		isPlayingState = true;
		Log.d(TAG, "Set isPlayingState=true in playMusicOnTerminal");
		// 手机端的播放器如果还在播放，应该处于静默状态
		if (currentPlayer != null)
			currentPlayer.setKeepSilence(true);
	}
	
	/**
	 * Scans musicList on a background thread and records the matching index only if
	 * currentMusicInfo still has that path, so a newer track started meanwhile is not overwritten
	 * by an older scan; with duplicate paths the last match wins.
	 */
	private void updateListPosition(final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < musicList.size(); i++) {
					if (musicList.get(i).mAbsolutePath.equals(filePath)
							&& currentMusicInfo.mAbsolutePath.equals(filePath)) {
						currentPlayingPosition = i;
						Log.i(TAG, "updateListPosition-filePath = " + filePath + "-currentPlayingPosition = "
								+ currentPlayingPosition);
					}
				}
			};
		}).start();
	}

	/**
	 * 处理手机端发出的暂停音乐的消息。
	 * 
	 * 1、如果中控端也在播放，先向中控端发送暂停命令 2、然后将手机端播放器暂停
	 * 
	 */
	public void pauseMusic() {
		if (isTerminalSideAlsoPlaying) {
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phoneNumber", MobileUserMgr.getInstance().getPhoneNumber());
				new Thread(new Runnable() {
					public void run() {
						mobileMessageMgr.sendServiceText(0L, SERVICE_NAME, jsonObject.toString(), MusicCommands.M2T_PAUSE_MUSIC_PLAY);
					}
				}).start();
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());
			}
		}
		// The local pause runs right after the send thread starts, without waiting for the
		// terminal.
		if (currentPlayer != null)
			currentPlayer.pausePlay();
	}

	/**
	 * Same order as pauseMusic: send the resume command on a new thread if the terminal is
	 * playing, then resume locally; a send failure is shown as a toast rather than thrown.
	 */
	public void resumeMusic() {
		if (isTerminalSideAlsoPlaying) {
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phoneNumber", MobileUserMgr.getInstance().getPhoneNumber());
				new Thread(new Runnable() {
					public void run() {

						try {
							MobileMessageMgr.getInstance().sendServiceText(0L, SERVICE_NAME, jsonObject.toString(),
									MusicCommands.M2T_RESUME_MUSIC_PLAY);
						} catch (Exception e) {
							ToastCustom.showToast(WelveliaMobileApplication.getContextObject(), "Exception:与车机异常!");
						}
					}

				}).start();
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());
			}
		}
		if (currentPlayer != null)
			currentPlayer.resumePlay();
	}
	
	/**
	 * Unlike pause and resume, the seek command is sent on the calling thread, before the local
	 * player seeks.
	 */
	public void seekTo(int position) {
		if (isTerminalSideAlsoPlaying) {
			final JSONObject jsonObject = new JSONObject();
			
				try {
					jsonObject.put("phoneNumber", MobileUserMgr.getInstance().getPhoneNumber());
					jsonObject.put("position", position);
					MobileMessageMgr.getInstance().sendServiceText(0L, SERVICE_NAME, jsonObject.toString(),
							MusicCommands.M2T_SEEK_TO);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					Log.e(TAG, e.getStackTrace().toString());
				}
		}
		if (currentPlayer != null)
			currentPlayer.seekTo(position);
	}

	public void uploadMusicList() {
	}

	/**
	 * Advances to the next track in list order, wrapping to the start, and returns its path as
	 * bytes; with 5 tracks and id 4 the next id is (4+1)%5 = 0.
	 */
	public byte[] switchToNextMusic() {
		Log.d(TAG, "getNextMusicFilePath()");
		Log.d(TAG, "currentPlayingFileId=" + currentPlayingFileId);
		if (currentPlayingFileId == -1)
			return null;
		else {
			int nextMusicPos = (currentPlayingFileId + 1) % (musicList.size());
			MusicInfo musicInfo = musicList.get(nextMusicPos);
			if (musicInfo != null) {
				currentPlayingFileId = nextMusicPos;
				return musicInfo.mAbsolutePath.getBytes();
			} else
				return null;
		}
	}

	/**
	 * Forwards the local player's pause event to each registered callback.
	 */
	@Override
	public void paused() {
		Log.i(TAG, "currentPlayer——paused");
		if (musicCallbacks != null) {
			for (IMusicCallback cb : musicCallbacks) {
				cb.pauseMusic();
			}
		}
	}

	/**
	 * Forwards the local player's resume event to each registered callback.
	 */
	@Override
	public void resumed() {
		Log.i(TAG, "currentPlayer——resumed");
		if (musicCallbacks != null) {
			for (IMusicCallback cb : musicCallbacks) {
				cb.resumeMusic();
			}
		}
	}

	@Override
	public void seeked() {
		Log.i(TAG, "currentPlayer——seeked");
	}

	@Override
	public void started() {
		Log.i(TAG, "currentPlayer——started");
	}

	/**
	 * 音频停止后的回调方法。
	 * 
	 * */
	@Override
	public void stopped() {
		// Only the playing flag and the name are reset; currentPlayer and currentMusicInfo are
		// left for stopCurrentPlayer to clear.
		isPlayingState = false;
		Log.d(TAG, "isPlayingState = false; in stopped()");
		currentPlayingFileName = "";
		Log.i(TAG, "currentPlayer——stopped");
	}

	/**
	 * 音频播放结束后的回调方法。
	 * 
	 * */
	@Override
	public void finished() {
		Log.i(TAG, "currentPlayer——finished");
		isPlayingState = false;
		Log.d(TAG, "isPlayingState = false; in finished()");
		// When the terminal is the speaker (type 1), the end of the silent local player is not
		// reported to callbacks.
		if (currentSpeakerType != 1) {
			if (musicCallbacks != null) {
				for (IMusicCallback cb : musicCallbacks) {
					cb.playMusicFinished();
					Log.d(TAG, "cb.playMusicFinished();");
				}
			} else {
				Log.w(TAG, "musicCallbacks is null");
			}
		}
	}

	@Override
	public int getDuration() {
		return currentPlayer.getDuration();
	}

	/**
	 * Reloads the library, which also replaces musicList, then serializes each track's name, path,
	 * duration, artist and source into a JSON array. It sends the array with the phone number on
	 * the calling thread, and errors from the send step are only logged.
	 */
	public void upLoadMusicList() {
		JSONObject jsonObject = new JSONObject();
		List<MusicInfo> musicItemList = MobileMusicMgr.getInstance().getLocalMusicList();
		Log.d(TAG, "Get " + musicItemList.size() + " musicItemList items");
		JSONArray jsonArr = new JSONArray();
		for (MusicInfo item : musicItemList) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("fileName", item.mFileName);
			jsonObj.put("AbsolutePath", item.mAbsolutePath);
			jsonObj.put("Duration", item.mDuration);
			jsonObj.put("Artist", item.mArtist);
			jsonObj.put("Source", item.mSource);
			jsonArr.put(JSONObject.fromString(jsonObj.toString()));
		}

		try {

			String phoneNum = SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject()).getUserInfo()
					.getNum();
			jsonObject.put("phoneNumber", phoneNum);
			jsonObject.put("josn_array_music_list", jsonArr);
			MobileMessageMgr.getInstance().sendServiceText(0L, SERVICE_NAME, jsonObject.toString(),
					MusicCommands.M2T_MUSIC_LIST_UPLOAD);
			Log.d(TAG, "upLoadMusicList" + jsonObject.toString());
		} catch (Exception e) {
			Log.e(TAG, "upLoadMusicList" + e.getMessage());
			Log.e(TAG, "upLoadMusicList" + e.getStackTrace().toString());
		}
	}

}
