/*
 * Plays the device's local music library, sending sound either to the phone or to a connected car
 * unit. Button presses, library callbacks and the call-state listener all go through the Handler
 * `handler`. Its messages 1 and 4 start the track at indexPlay, message 3 moves to the next track,
 * and message 2 switches back to phone output. MusicList and indexPlay are the shared state:
 * prePlay and nextPlay move the index, and playMusic reads it, starts playback on a worker thread,
 * records the track in a recent-play history and starts a once-a-second progress loop on mHandler.
 * The list is loaded in onCreate, before any play request can arrive.
 */
package com.yx.ren.fragment.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaMusic;
import com.welvelia.mobile.callback.IMusicCallback;
import com.google.gson.Gson;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.bean.MusicLastBean;
import com.yx.ren.utils.SortUnit;

import java.util.ArrayList;
import java.util.List;

public class PlayingMusicActivity extends Activity{
	private final String TAG="PlayFragment";
	private PhoneReceiver     mPhoneReceiver;
	private Handler     mHandler  = new Handler();
	private ProgressDialog  progressDialog;
	Context mContext;
	/**
	 * isStartTrackingTouch is true while the user drags the seek bar, and the progress loop leaves
	 * the bar alone during that time.
	 */
	boolean isStartTrackingTouch, isResume=false;
	int indexPlay=0;
	/**
	 * isMobile picks the output: true means the phone, false means the car unit. IsHasMusic
	 * becomes true once playMusic has started any track, so from then on the play button resumes
	 * playback instead of starting a new track. repeatPlay makes a finished track play again.
	 */
	Boolean isNeedPlay=false,isNeedPlay2=false,hasCreated=false,repeatPlay=false
			,isPlaying = false,isMobile=true,IsHasMusic =false;

	/**
	 * The sorted local library; indexPlay is an index into it. updateMusicListDisplay replaces
	 * this reference with the sorted result.
	 */
	List<MusicInfo> MusicList = new ArrayList<>();

	TextView tvTitle,tvDuration,tvMaxDuration,tvCurType;
	ImageView ivPlay,ivNext,ivPrevious,ivRepeat,ivPlayType;
	SeekBar seekBar;
	private WelveliaMusic mYxMusic;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_play);
		mContext=this;
		beginloading();
		initView();
		initPhoneState();
	}
	/**
	 * The dialog is created once and reused. endloading dismisses it, and endloading runs after
	 * every handler message and after the list loads.
	 */
	public void beginloading() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	private void initView() {
		if(mYxMusic == null){
			mYxMusic = new WelveliaMusic(mContext,mMusicCallback);
		}
		iv=(ImageView) findViewById(R.id.iv_setting_back);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On a fresh activity isNeedPlay is still false at this point, so this call only loads and
		// sorts the list, sets hasCreated and dismisses the loading dialog.
		updateMusicListDisplay();

		tvTitle = (TextView)findViewById(R.id.play_title);
		tvDuration = (TextView)findViewById(R.id.tv_duration);
		tvMaxDuration= (TextView)findViewById(R.id.tv_max_duration);
		findViewById(R.id.ib_previous).setOnClickListener(clickListener);
		ivRepeat= (ImageView) findViewById(R.id.ib_repeat);
		ivRepeat.setOnClickListener(clickListener);
		tvCurType= (TextView)findViewById(R.id.play_type);
		ivPlayType= (ImageView) findViewById(R.id.iv_play_type);
		ivPlayType.setOnClickListener(clickListener);
		ivPlay= (ImageView) findViewById(R.id.ib_play);
		findViewById(R.id.ib_next).setOnClickListener(clickListener);
		ivPlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// Pauses if a track is playing. Otherwise it starts the track at indexPlay the
					// first time, and resumes after that.
					if (isPlaying) {
						pauseMusic();
					} else {
						if(!IsHasMusic){
							playMusic(isMobile);
						}else{
							resumeMusic();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		seekBar = (SeekBar)findViewById(R.id.sb_progress);
		seekBar.setOnSeekBarChangeListener(mSeekBarListener); // 进度条监听事件

	}
	/**
	 *  注册并监听电话状态改变的广播
	 */
	private void initPhoneState() {
		IntentFilter         phoneFilter = new IntentFilter();
		mPhoneReceiver = new PhoneReceiver();
		phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		mContext.registerReceiver(mPhoneReceiver, phoneFilter);    // 注册

		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	/**
	 *  监听音乐库各种状态的回调接口
	 */
	private IMusicCallback mMusicCallback = new IMusicCallback(){

		@Override
		public void resumeMusic() {
			Log.i(TAG, "IMusicCallback-resumeMusic");
			isPlaying = true;
		}

		@Override
		public void playMusicFinished() {
			Log.i(TAG, "IMusicCallback-playMusicFinished");
			// With repeat off, NextPlayThread resets the bar and posts message 3, which goes
			// through nextPlay. With repeat on, message 1 replays the same indexPlay.
			if(!repeatPlay){
				new Thread(new NextPlayThread()).start();
			}else{
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void pauseMusic() {
			Log.i(TAG, "IMusicCallback-pauseMusic");
			isPlaying = false;
		}

		@Override
		public void onCreated() {
			Log.i(TAG, "IMusicCallback-onCreated");
		}

		@Override
		public void musicListUpdated() {
			Log.i(TAG, "IMusicCallback-musicListUpdated");
		}


		@Override
		public void musicPlayInterrupted() {
			// Message 2 resets the output to the phone and shows the play icon. This runs on the
			// main thread because the callback may not.
			handler.sendEmptyMessage(2);
		}
	};


	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch(state) {
				case TelephonyManager.CALL_STATE_RINGING: // 来电
					// Only playback on the phone is paused for an incoming call. Playback on the
					// car unit continues.
					if(isMobile){
						pauseMusic();
					}
					break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// The list screen asks for a track by setting ListFragment.PlayLocal.needPlay and
		// curPosition. hasCreated is already true after onCreate, so a request copies the position
		// into indexPlay and posts message 4 to play it on the main thread.
		isNeedPlay = ListFragment.PlayLocal.needPlay;
		if(!hasCreated || !mYxMusic.isPlaying() || isNeedPlay){
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(isNeedPlay && hasCreated){
						indexPlay=ListFragment.PlayLocal.curPosition;
						handler.sendEmptyMessage(4);
					}else if(isNeedPlay && !hasCreated){
						indexPlay=ListFragment.PlayLocal.curPosition;
					}
				}
			}).start();

		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the request means a later onResume does not restart the same track.
		ListFragment.PlayLocal.needPlay=false;
	}
	@Override
	public void onDestroy() {
		// This stops the once-a-second progress loop that playMusic posted.
		mHandler.removeCallbacksAndMessages(null); // 除移handler队列中的所有消息
		super.onDestroy();
		// Balances the registerReceiver and listen calls in initPhoneState.
		mContext.unregisterReceiver(mPhoneReceiver);
		((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	/**
	 *  播放/暂停
	 */
	private void resumeMusic() {
		ivPlay.setImageResource(R.drawable.ic_play_pause);
		mYxMusic.resumeMusic();
	}
	private void pauseMusic() {
		ivPlay.setImageResource(R.drawable.ic_play_play);
		mYxMusic.pauseMusic();
		// isNeedPlay is cleared so a pending play request from the list screen is dropped once the
		// user pauses.
		isNeedPlay=false;
	}
	/**
	 * isPlaying is set here directly; after this, the library's pause and resume callbacks keep it
	 * up to date. The playNewMusic call runs off the main thread, while the title, duration and
	 * progress loop are set up right away.
	 */
	private void playMusic(Boolean isOnMobile) {
		IsHasMusic = true;
		isPlaying = true;
		ivPlay.setImageResource(R.drawable.ic_play_pause);

		String musicName = MusicList.get(indexPlay).mFileName;
		tvTitle.setText(musicName);
		tvTitle.setVisibility(View.VISIBLE);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The third argument matches setSpeakerType: 2 for the phone, 1 for the car unit.
				// The track goes into the history only when it plays on the phone.
				if(isOnMobile){
					saveJson();
					mYxMusic.playNewMusic(2, musicName, 2);
				}else{
					mYxMusic.playNewMusic(2, musicName, 1);
				}
			}
		}).start();
		 //获取播放音乐时长毫秒
		float duration = MusicList.get(indexPlay).mDuration;
		// When the list entry has no length, this waits 500 ms so the player can start, then asks
		// the player for the length in milliseconds. The seek bar range is in the same unit.
		if(duration<=0){
			try {
				Thread.sleep(500);
				duration = mYxMusic.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String maxDuration = formatTime(duration);
		tvMaxDuration.setText(maxDuration);
		seekBar.setMax((int) duration);
		// This re-posts itself every 1000 ms until onDestroy clears mHandler, so the bar and
		// elapsed time follow the player.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isStartTrackingTouch) { // isStartTrackingTouch可防止按住进度调的bug
					seekBar.setProgress(mYxMusic.getCurrentPosition());
					tvDuration.setText(formatTime(mYxMusic.getCurrentPosition()));
				}
				mHandler.postDelayed(this, 1000);  // 每隔1000ms再次执行run线程
			}
		});
	}
	private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isStartTrackingTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The progress is in milliseconds, because the bar's max was set from the track
			// length.
			mYxMusic.seekTo(seekBar.getProgress());
			isStartTrackingTouch = false;
		}
	};
	/**
	 * Keeps the recent-play history as JSON under key "json" in preferences "save", with at most
	 * ten entries and the newest at the front. It runs on playMusic's worker thread.
	 */
	protected void saveJson() {
		SharedPreferences sp=mContext.getSharedPreferences("save", Context.MODE_PRIVATE);
		MusicInfo info=MusicList.get(indexPlay); //加入sharedpreferences,持久化
		// 保存json
		if(!TextUtils.isEmpty(sp.getString("json", ""))){	 // 有数据
			String json = sp.getString("json", "");
			MusicLastBean bean = new Gson().fromJson(json,MusicLastBean.class);
			List<MusicInfo> data = bean.datas;
			boolean inHistory=false;
			for (int i = 0; i < data.size(); i++) {
				// Entries are matched by file name. A track that is already present is neither
				// added again nor moved.
				if(data.get(i).mFileName.equals(info.mFileName))
					inHistory=true;
			}
			if(!inHistory)
				data.add(0, info);	//播放最后一首插入data集合里
			// Only one entry is added per call, so dropping the eleventh entry keeps the list at
			// ten.
			if(data.size() > 10)
				data.remove(data.get(10));  //数据超过10条,删除第11条数据;

			MusicLastBean beans = new MusicLastBean();
			beans.datas=data;
			String json2 = new Gson().toJson(beans);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("json", json2);
			edit.commit();
		}else{ 	// 没有数据
			MusicLastBean bean = new MusicLastBean();
			List<MusicInfo> data = new ArrayList<MusicInfo>();
			data.add(0, info);	//播放最后一首插入data集合里
			bean.datas=data;
			String json2 = new Gson().toJson(bean);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("json", json2);
			edit.commit();
		}
	}
	/**
	 *  毫秒转化为"分：秒"的格式.
	 */
	public  String formatTime(float time){
		// Only minutes and seconds are shown; whole hours are dropped. Example: 3725000 ms is 3725
		// s; 3725 % 3600 = 125, giving 2 minutes and 5 seconds, so the result is "02:05".
		float  totalTime = time / 1000;
		String    str   = "";
		String    strMinute, strSecond;


		strMinute = "" + (int)totalTime % 3600 / 60;
		strSecond = "" + (int)totalTime % 3600 % 60;

		if (strMinute.length() < 2)    // 分
		{
			strMinute = "0" + strMinute;
		}
		if (strSecond.length() < 2)    // 秒
		{
			strSecond = "0" + strSecond;
		}
		// Both branches produce the same text, because the minutes were already padded to "00".
		if (strMinute.equals("00"))
		{
			str += "00:";
		}
		else
		{
			str += strMinute + ":";
		}
		str += strSecond;
		return str;
	}
	private void prePlay() {
		if(MusicList.size()!=0){
			// Wraps from the first track to the last. With 5 tracks, index 0 becomes 4.
			indexPlay = indexPlay - 1 < 0 ? MusicList.size() - 1 : indexPlay - 1;
			String musicName = MusicList.get(indexPlay).mFileName;
			tvTitle.setText(musicName);
			tvTitle.setVisibility(View.VISIBLE);
			// Debounce: a pending start is replaced by a new 800 ms one, otherwise the delay is
			// 400 ms. Rapid taps only change the title, and only the last track chosen is played.
			if(handler.hasMessages(1)){
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 800);
			}else {
				handler.sendEmptyMessageDelayed(1, 400);
			}
		}else{
			Toast.makeText(mContext, "暂无歌曲", Toast.LENGTH_SHORT).show();
		}

	}
	private void nextPlay() {
		if(MusicList.size()!=0){
			// Wraps from the last track to the first. With 5 tracks, index 4 becomes 0.
			indexPlay = (indexPlay + 1) % MusicList.size();
			String musicName = MusicList.get(indexPlay).mFileName;
			tvTitle.setText(musicName);
			tvTitle.setVisibility(View.VISIBLE);
			if(handler.hasMessages(1)){
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 800);
			}else {
				handler.sendEmptyMessageDelayed(1, 400);
			}
		}else{
			Toast.makeText(mContext, "暂无歌曲", Toast.LENGTH_SHORT).show();
		}

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				playMusic(isMobile);
			}
			if (msg.what == 2) {
				isMobile=true;
				ivPlayType.setImageResource(R.drawable.ic_bymobile);
				ivPlay.setImageResource(R.drawable.ic_play_play);
			}
			if (msg.what == 3) {
				nextPlay();
			}
			if (msg.what == 4) {
				playMusic(isMobile);
			}
			// Every message, including ones that only change icons, dismisses the loading dialog.
			endloading();
		}

	};
	//  各View实现的监听接口
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.ib_repeat:
					// This flips repeat, and the icon shows single-track repeat or sequential
					// play.
					repeatPlay = !repeatPlay ? true : false;
					if(repeatPlay){
						ivRepeat.setImageResource(R.drawable.ic_play_single);
					}else {
						ivRepeat.setImageResource(R.drawable.ic_play_turn);
					}
					break;
				case R.id.ib_previous://上一首
					prePlay();
					break;
				case R.id.ib_next://下一首
					nextPlay();
					break;
				case R.id.iv_play_type://播放模式切换
					// Switching to the car unit requires MainTabActivityNew.IsConnectedTerminal.
					// Both directions set the speaker type and then resume playback.
					if(isMobile){
						if(MainTabActivityNew.IsConnectedTerminal){
							ivPlayType.setImageResource(R.drawable.ic_bycar);
							tvCurType.setText("当前:车机播放");
							try {
								mYxMusic.setSpeakerType(1);
								mYxMusic.resumeMusic();
								ivPlay.setImageResource(R.drawable.ic_play_pause);
							} catch (Exception e) {
							}
							// The mode becomes car even if setSpeakerType or resumeMusic throws,
							// because the exception is swallowed above.
							isMobile = false;
						}else {
							Toast.makeText(mContext, "请先连接远航车载WIFI", Toast.LENGTH_SHORT).show();
						}
					}else{
						isMobile=true;
						ivPlayType.setImageResource(R.drawable.ic_bymobile);
						tvCurType.setText("当前:手机播放");
						try {
							mYxMusic.setSpeakerType(2);
							mYxMusic.resumeMusic();
							ivPlay.setImageResource(R.drawable.ic_play_pause);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};
	public void endloading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	/*
	 * 对本地音乐更新播放列表.
	 */
	public void updateMusicListDisplay(){
		// This rebuilds the list from the library's local music, then sorts it with SortUnit.
		MusicList.clear();
		MusicList.addAll(mYxMusic.getLocalMusicList());
		SortUnit sort=SortUnit.getInstance();
		// 音乐文件进行排序
		MusicList = sort.sortMusic(MusicList);
		// When a play request is pending, playback of indexPlay starts as soon as the list is
		// ready.
		if(isNeedPlay){
			playMusic(isMobile);
		}
		hasCreated = true;
		endloading();
	}
	/**
	 * Same reload and sort as updateMusicListDisplay, but it creates the player if needed, never
	 * starts playback and leaves the loading dialog alone.
	 */
	public void updateMusicListDisplay2(){
		MusicList.clear();
		if(mYxMusic == null){
			mYxMusic = new WelveliaMusic(mContext,mMusicCallback);
		}
		MusicList.addAll(mYxMusic.getLocalMusicList());
		SortUnit sort=SortUnit.getInstance();
		// 音乐文件进行排序
		MusicList = sort.sortMusic(MusicList);
		hasCreated = true;
	}
	/**
	 * Runs when a track finishes with repeat off: it resets the bar to 0 unless the user is
	 * dragging, then posts message 3 to advance.
	 */
	public class NextPlayThread implements Runnable {
		@Override
		public void run() {
			int lastPosition = 0;
			if (!isStartTrackingTouch) { // 防止进度条冲突
				seekBar.setProgress(lastPosition);
			}
			handler.sendEmptyMessage(3);
		}
	}
	/**
	 * Registered for outgoing-call and phone-state broadcasts but does nothing with them. Call
	 * handling is done by mPhoneStateListener.
	 */
	private final class PhoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {}
	}
}
