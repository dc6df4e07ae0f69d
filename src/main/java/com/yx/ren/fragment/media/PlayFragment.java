/*
 * Drives a music playback screen: it loads the local track list from the mYxMusic player, then
 * plays, pauses, resumes and skips tracks, shows the title and progress, and switches output
 * between phone and car. Button clicks and player callbacks end up in `handler`, where message
 * codes 1 and 4 start the track at indexPlay, 3 advances to the next one and 2 resets output to
 * the phone. indexPlay is shared with ListFragment.PlayLocal: onResume reads curPosition and
 * needPlay, skipping writes curPosition back and onPause clears needPlay. A self-repeating
 * one-second runnable on mHandler moves the seek bar, and tracks started on the phone are kept as
 * a JSON history in shared preferences.
 */
package com.yx.ren.fragment.media;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaMusic;
import com.welvelia.mobile.callback.IMusicCallback;
import com.google.gson.Gson;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.bean.MusicLastBean;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.SortUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐主播放界面
 */
public class PlayFragment extends AbsFragment {

    private final String TAG = "PlayFragment";

    private String isConnected = "";
    private PhoneReceiver mPhoneReceiver;

    private Handler mHandler = new Handler();
    private ImageView iv;
    private ImageView top_image;

    SeekBar seekBar;
    TextView tvTitle;
    TextView tvDuration;
    TextView tvMaxDuration;
    TextView tvCurType;
    ImageView ivPrevious;
    ImageView ivNext;
    ImageView ivPlayType;
    ImageView ivPlay;
    ImageView ivRepeat;
    /**
     * Position in MusicList of the current track; prePlay wraps it from 0 to the last index and
     * nextPlay wraps it back to 0 with a modulo.
     */
    int indexPlay = 0;
    Context mContext;
    /**
     * Copied from ListFragment.PlayLocal.needPlay in onResume; when true, onResume queues message
     * 4 and updateMusicListDisplay starts playback, and pauseMusic clears it.
     */
    Boolean isNeedPlay = false;
    Boolean isNeedPlay2 = false;
    Boolean hasCreated = false;
    /**
     * Toggled by the repeat button; playMusicFinished uses it to replay the same index (message 1)
     * or advance through NextPlayThread.
     */
    Boolean repeatPlay = false;
    /**
     * Set by playMusic and by the player's resumeMusic and pauseMusic callbacks; the play button
     * reads it to choose between pausing and starting or resuming.
     */
    Boolean isPlaying = false;
    /**
     * True while output goes to the phone; passed to playMusic to pick the playback path, and the
     * ringing listener only pauses in this state.
     */
    Boolean isMobile = true;
    /**
     * Becomes true on the first playMusic call, after which the play button resumes the current
     * track instead of starting a new one.
     */
    Boolean IsHasMusic = false;
    /**
     * updateMusicListDisplay replaces this reference with the sorted list, so code must not hold
     * on to an older reference.
     */
    List<MusicInfo> MusicList = new ArrayList<>();

    private WelveliaMusic mYxMusic;//播放音乐类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before initPhoneState because that method registers the receiver and
        // reads the telephony service through it; initView creates the player and fills MusicList
        // before any button can be used.
        View view = inflater.inflate(R.layout.activity_media_play, container, false);
        mContext = getActivity();
        beginloading();
        initView(view);
        initPhoneState();
        return view;
    }

    @Override
    protected void init() {
    }

    private void initView(View v) {
        // The player is created once per fragment instance, so a recreated view keeps the same
        // player and callback.
        if (mYxMusic == null)
            mYxMusic = new WelveliaMusic(getActivity(), mMusicCallback);
        Log.d(TAG, "mYxMusic = new WelveliaMusic(getActivity(), mMusicCallback);");
        updateMusicListDisplay();

        iv = (ImageView) v.findViewById(R.id.iv_setting_back);
        top_image = (ImageView) v.findViewById(R.id.top_image);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabActivityNew.showListFragment();

            }
        });


        tvTitle = (TextView) v.findViewById(R.id.play_title);
        tvDuration = (TextView) v.findViewById(R.id.tv_duration);
        tvMaxDuration = (TextView) v.findViewById(R.id.tv_max_duration);
        v.findViewById(R.id.ib_previous).setOnClickListener(clickListener);
        ivRepeat = (ImageView) v.findViewById(R.id.ib_repeat);
        ivRepeat.setOnClickListener(clickListener);
        tvCurType = (TextView) v.findViewById(R.id.play_type);
        ivPlayType = (ImageView) v.findViewById(R.id.iv_play_type);
        ivPlayType.setOnClickListener(clickListener);
        ivPlay = (ImageView) v.findViewById(R.id.ib_play);
        v.findViewById(R.id.ib_next).setOnClickListener(clickListener);
        ivPlay.setOnClickListener(
                // 播放点击事件
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three cases: playing means pause; never started means play the track at
                        // indexPlay; otherwise resume the paused track.
                        try {
                            if (isPlaying) {
                                pauseMusic();
                            } else {
                                if (!IsHasMusic) {
                                    playMusic(isMobile);
                                } else {
                                    resumeMusic();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        seekBar = (SeekBar) v.findViewById(R.id.sb_progress);

        seekBar.setOnSeekBarChangeListener(mSeekBarListener);
    }



    // 注册电话拨打监听
    private void initPhoneState() {
        // Two listeners are set up: a broadcast receiver for call actions, whose onReceive does
        // nothing, and a PhoneStateListener that pauses on ringing; onDestroy unregisters the
        // first and onDestroyView removes the second.
        IntentFilter phoneFilter = new IntentFilter();
        mPhoneReceiver = new PhoneReceiver();
        phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        phoneFilter.addAction("android.intent.action.PHONE_STATE");
        //注册这个广播。记住一点！ 一定要注册否则不起作用  在onDestroy();中取消
        mContext.registerReceiver(mPhoneReceiver, phoneFilter);

        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the ringing state is handled, and only phone output is paused, so playback on
            // the car keeps going during a call.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    if (isMobile) {
                        pauseMusic();
                    }
                    break;
            }
        }
    };

    private final class PhoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void onResume() {
        // Hides the activity's tab bar and picks up the play request from ListFragment before
        // deciding whether to restart playback.
        super.onResume();
        MainTabActivityNew.dismiss();
        isNeedPlay = ListFragment.PlayLocal.needPlay;
        // The work is skipped only when the list is loaded, the player is playing and no new track
        // was requested.
        if (!hasCreated || !mYxMusic.isPlaying() || this.isNeedPlay) {
            new Thread(new Runnable() {
                public void run() {
                    // The thread only copies the position; message 4 makes playMusic run on the
                    // handler's thread, which touches the views. If the list isn't loaded yet,
                    // only indexPlay is set.
                    if (isNeedPlay && hasCreated) {
                        indexPlay = ListFragment.PlayLocal.curPosition;
                        handler.sendEmptyMessage(4);
                    } else if (isNeedPlay && !hasCreated) {
                        indexPlay = ListFragment.PlayLocal.curPosition;
                    }
                }
            }).start();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing needPlay means a later resume starts a track only if ListFragment requests it
        // again.
        ListFragment.PlayLocal.needPlay = false;
        MainTabActivityNew.show();
        MainTabActivityNew.setIsPlaying(false);

    }

    @Override
    public void onDestroy() {
        // Drops the progress runnable, which otherwise re-posts itself every second.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Pairs with registerReceiver in initPhoneState.
        getActivity().unregisterReceiver(mPhoneReceiver);
    }

    @Override
    public void onDestroyView() {
        // Balances the listen call in initPhoneState, which runs with each onCreateView.
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroyView();
    }

    /**
     * 音乐播放回调接口
     */
    private IMusicCallback mMusicCallback = new IMusicCallback() {
        // The player calls these; they only update flags or post messages, so view changes happen
        // on the handler's thread.
        public void musicListUpdated() {
            Log.i(TAG, "IMusicCallback-musicListUpdated");
        }

        public void onCreated() {
            Log.i(TAG, "IMusicCallback-onCreated");
        }

        @Override
        public void resumeMusic() {
            Log.i(TAG, "IMusicCallback-resumeMusic");
            isPlaying = true;
        }

        @Override
        public void playMusicFinished() {
            Log.i(TAG, "IMusicCallback-playMusicFinished");

            if (!repeatPlay) {//顺序播放
                new Thread(new NextPlayThread()).start();
            } else {//单曲循环播放
                handler.sendEmptyMessage(1);
            }

        }

        @Override
        public void pauseMusic() {
            Log.i(TAG, "IMusicCallback-pauseMusic");
            isPlaying = false;
        }

        @Override
        public void musicPlayInterrupted() {
            // Message 2 switches the state back to phone output and shows the play icon; isPlaying
            // is left unchanged here.
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * 继续播放
     */
    private void resumeMusic() {
        // Only the icon changes here; isPlaying turns true when the player calls back resumeMusic.
        ivPlay.setImageResource(R.drawable.ic_play_pause);

        mYxMusic.resumeMusic();
    }

    /**
     * 暂停播放
     */
    private void pauseMusic() {
        ivPlay.setImageResource(R.drawable.ic_play_play);
        mYxMusic.pauseMusic();
        isNeedPlay = false;
    }

    /**
     * True while the user drags the seek bar; the progress runnable and NextPlayThread leave the
     * progress alone so the thumb doesn't jump under the finger.
     */
    private boolean isStartTrackingTouch;

    /**
     * 开始播放
     */
    private void playMusic(final Boolean isOnMobile) {
        // View updates run on the calling thread, and the player is started on a new thread; on
        // the phone path the track is first recorded in the history through saveJson.
        IsHasMusic = true;
        isPlaying = true;
        ivPlay.setImageResource(R.drawable.ic_play_pause);
        final String musicName = MusicList.get(indexPlay).mFileName;
        tvTitle.setText(musicName);
        tvTitle.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isOnMobile) {
                    saveJson();
                    try {
                        mYxMusic.playNewMusic(2, musicName, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mYxMusic.playNewMusic(2, musicName, 1);
                }

            }
        }).start();
        // Durations are in milliseconds, since formatTime divides by 1000; when the list entry has
        // none, it waits 500 ms and asks the player instead.
        float curDuration = MusicList.get(indexPlay).mDuration;
        if (curDuration <= 0) {
            try {
                Thread.sleep(500);
                curDuration = mYxMusic.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String maxDuration = formatTime(curDuration);
        tvMaxDuration.setText(maxDuration);
        // The maximum is in milliseconds, the same unit as getCurrentPosition and as the value
        // onStopTrackingTouch passes to seekTo.
        seekBar.setMax((int) curDuration);

        // The runnable re-posts itself every 1000 ms until onDestroy clears mHandler's queue.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStartTrackingTouch) {
                    seekBar.setProgress(mYxMusic.getCurrentPosition());
                    tvDuration.setText(formatTime(mYxMusic.getCurrentPosition()));
                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    //保存json
    protected void saveJson() {
        // History lives under key "json" in the "save" preferences as a MusicLastBean whose datas
        // list has the newest track first; entries with the same mFileName are removed, the
        // current one is added at index 0 and the list is trimmed at ten. Example: [A, B, C] and
        // playing B gives [A, C], then [B, A, C].
        SharedPreferences sp = mContext.getSharedPreferences("save", Context.MODE_PRIVATE);
        MusicInfo info = MusicList.get(indexPlay);
        MusicLastBean bean;
        List<MusicInfo> data;
        if (!TextUtils.isEmpty(sp.getString("json", ""))) {
            String json = sp.getString("json", "");
            Gson gson = new Gson();
            bean = gson.fromJson(json, MusicLastBean.class);
            data = bean.datas;
            boolean inHistory = false;//判断是否有本次重复数据
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).mFileName.equals(info.mFileName)) {
                    // The i-- makes the loop recheck the element that shifted into slot i, so two
                    // matching entries in a row are both removed.
                    data.remove(i--);
                }
            }
            // A track already in the history moves to the front.
            if (!inHistory) {
            	data.add(0, info);
            }
            // When every save trims, the list grows by at most one entry, so removing the eleventh
            // keeps it at ten.
            if (data.size() > 10) {
                data.remove(data.get(10));
            }
            MusicLastBean bean2 = new MusicLastBean();
            bean2.datas = data;
            String json1 = new Gson().toJson(bean2);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("json", json1);
            edit.commit();
        } else {
            // First save: the history holds only this track.
            bean = new MusicLastBean();
            data = new ArrayList<>();
            data.add(0, info);
            bean.datas = data;
            String json = new Gson().toJson(bean);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("json", json);
            edit.commit();
        }
    }

    //时间格式转换
    public String formatTime(float duration) {

        // Converts milliseconds to mm:ss and drops whole hours through % 3600. Example: 225000 ms
        // is 225 s, giving "03:45"; 3725000 ms is 3725 s, 125 after the modulo, giving "02:05".
        float seconds = duration / 1000;
        String strMinute = "" + ((int) seconds % 3600) / 60;
        String strSecond = "" + ((int) seconds % 3600) % 60;
        if (strMinute.length() < 2) {
            strMinute = "0" + strMinute;
        }
        if (strSecond.length() < 2) {
            strSecond = "0" + strSecond;
        }
        String strRsult = "";
        // Both branches append a two-digit minute and a colon, so the result always has the form
        // mm:ss.
        if (!strMinute.equals("00")) {
            strRsult += strMinute + ":";
        } else {
            strRsult += "00" + ":";
        }
        strRsult += strSecond;
        return strRsult;

    }

    /**
     * 定时进度条
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek bar's progress is already in milliseconds; clearing the flag afterwards
            // lets the progress runnable take over again.
            mYxMusic.seekTo(seekBar.getProgress());
            isStartTrackingTouch = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isStartTrackingTouch = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * 前一首切换
     */
    private void prePlay() {
        // With an empty list only a toast is shown. Otherwise a list of 5 at index 0 wraps to
        // index 4, and the new position is written to ListFragment.PlayLocal.
        if (MusicList.size() == 0) {
            showToast("暂无歌曲");

        } else {
            if (indexPlay - 1 < 0) {
                indexPlay = MusicList.size() - 1;
            } else {
                indexPlay = indexPlay - 1;
            }
            ListFragment.PlayLocal.curPosition = indexPlay;
            String musicName = MusicList.get(indexPlay).mFileName;
            tvTitle.setText(musicName);
            tvTitle.setVisibility(View.VISIBLE);
            // Playback is debounced: message 1 is sent after 400 ms, or, if one is still pending,
            // replaced by one after 800 ms, so rapid taps start only the last chosen track.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 800);
            } else {
                handler.sendEmptyMessageDelayed(1, 400);
            }
        }

    }

    /**
     * 后一首切换
     */
    private void nextPlay() {
        if (MusicList.size() == 0) {
            showToast("暂无歌曲");

        } else {
            // With 5 tracks, index 4 moves to (4 + 1) % 5 = 0.
            indexPlay = (indexPlay + 1) % MusicList.size();
            ListFragment.PlayLocal.curPosition = indexPlay;
            String musicName = MusicList.get(indexPlay).mFileName;
            tvTitle.setText(musicName);
            tvTitle.setVisibility(View.VISIBLE);
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 800);
            } else {
                handler.sendEmptyMessageDelayed(1, 400);
            }
        }

    }

    /**
     * 按钮事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_previous://前一首
                {
                    prePlay();
                }
                break;

                case R.id.ib_repeat://单曲循环
                {
                    repeatPlay = !repeatPlay ? true : false;
                    if (repeatPlay) {
                        ivRepeat.setImageResource(R.drawable.ic_play_single);
                    } else {
                        ivRepeat.setImageResource(R.drawable.ic_play_turn);
                    }

                }
                break;

                case R.id.ib_next://下一首
                {
                    nextPlay();
                }
                break;

                case R.id.iv_play_type: {

                    // Switching to the car needs a connected terminal. Without one, output stays
                    // on the phone as it is.
                    if (isMobile) {

                        // Output is switched with setSpeakerType(1) and playback resumed; any
                        // exception there is swallowed, and isMobile still becomes false.
                        if (MainTabActivityNew.IsConnectedTerminal) {
                            ivPlayType.setImageResource(R.drawable.ic_bycar);
                            tvCurType.setText("当前:车机播放");
                            try {
                                mYxMusic.setSpeakerType(1);
                                mYxMusic.resumeMusic();
                                ivPlay.setImageResource(R.drawable.ic_play_pause);
                            } catch (Exception e) {
                            }
                            isMobile = false;

                        } else {
                            showToast("请先连接示例车载WIFI");
                            isMobile = true;
                            ivPlayType.setImageResource(R.drawable.ic_bymobile);
                            tvCurType.setText("当前:手机播放");
                        }

                    } else {
                        // Going back to the phone uses setSpeakerType(2) and resumes; this path
                        // has no connection check.
                        isMobile = true;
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
                }
                break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onStop() {
        // Leaving the screen asks the main activity to show the list fragment.
        MainTabActivityNew.showListFragment();
        super.onStop();
    }

    /**
     * Created on the thread that builds the fragment, so background threads and player callbacks
     * post here to reach the views; the loading indicator started in onCreateView is ended after
     * every message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//自动播放
                playMusic(isMobile);
            }
            if (msg.what == 2) {//播放中断，切回手机播放
                isMobile = true;
                ivPlayType.setImageResource(R.drawable.ic_bymobile);
                ivPlay.setImageResource(R.drawable.ic_play_play);
            }
            if (msg.what == 3) {//顺序播放
                nextPlay();
            }
            if (msg.what == 4) {//在连续播单曲下跨页播放
                playMusic(isMobile);
            }
            endloading();
        }
    };

    /**
     * 下一首切换线程
     */
    public class NextPlayThread implements Runnable {
        /**
         * Resets the seek bar to 0 unless the user is dragging it, then message 3 calls nextPlay,
         * which schedules the debounced message 1.
         */
        public void run() {
            int lastPosition = 0;
            if (!isStartTrackingTouch) {
                seekBar.setProgress(lastPosition);
            }
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Reloads and sorts the player's local list, starts playback when isNeedPlay is set, marks the
     * list as loaded and ends the loading indicator.
     */
    public void updateMusicListDisplay() {
        this.MusicList.clear();
        this.MusicList.addAll(mYxMusic.getLocalMusicList());
        SortUnit sort = SortUnit.getInstance();
        MusicList = sort.sortMusic(MusicList);
        if (isNeedPlay) {
            playMusic(isMobile);
        }
        hasCreated = true;
        endloading();
    }

    /**
     * Same reload without playback or ending the loading indicator; it creates the player if
     * needed, so it can run before initView.
     */
    public void updateMusicListDisplay2() {
        this.MusicList.clear();
        if (mYxMusic == null)
            mYxMusic = new WelveliaMusic(getActivity(), mMusicCallback);
        this.MusicList.addAll(mYxMusic.getLocalMusicList());
        SortUnit sort = SortUnit.getInstance();
        MusicList = sort.sortMusic(MusicList);
        hasCreated = true;
    }
}
