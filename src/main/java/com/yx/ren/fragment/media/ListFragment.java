/*
 * Shows the local music library as a sorted list with a letter side bar, pull-to-refresh, and two
 * shortcut rows. onCreateView opens the "save" preferences, sets the adapter and the music service
 * object, then calls getMusicList(0). That method reloads, sorts and posts message 1, and the
 * handler then pushes the list into the adapter. Picking a song, either in the list or through
 * LastMusicPlayingActivity's returned name, writes the static PlayLocal fields and asks
 * MainTabActivityNew to show the play fragment. onPause stores this page's media index.
 */
package com.yx.ren.fragment.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaMusic;
import com.welvelia.mobile.callback.IMusicCallback;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.fragment.media.sort.SideBar;
import com.yx.ren.fragment.media.sort.SortAdapter;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.MyListView;
import com.yx.ren.utils.SortUnit;
import com.yx.ren.utils.T;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends AbsFragment {

	private final String TAG = "ListFragment";
	private SideBar sideBar;
	private TextView dialog,tv_text,tv_text2;
	private SortAdapter adapter;
	private MyListView sortListView;
	private WelveliaMusic mWelveliaMusic;
	/**
	 * Static, so every instance shares it; getMusicList reassigns it to the sorted list, so the
	 * adapter only sees the new order through updateListView in initListData.
	 */
	static List<MusicInfo> mMusicList = new ArrayList<MusicInfo>();
	private LinearLayout click_last, click_playing;
	/**
	 * -1 means the last returned name matched no entry in mMusicList.
	 */
	private static int choice = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_sort_music, container,
				false);
		// getMusicList ends the loading state through endloading, and the handler calls endloading
		// again when its message is handled.
		beginloading();
		initViews(view);
		// getMusicList(0) needs sp and mWelveliaMusic set first. Without mWelveliaMusic it only shows a
		// toast.
		sp = getActivity().getSharedPreferences("save", Context.MODE_PRIVATE);
		adapter = new SortAdapter(getActivity(), mMusicList);
		sortListView.setAdapter(adapter);
		mWelveliaMusic = new WelveliaMusic(getActivity(), null);
		getMusicList(0);
		return view;
	}

	@Override
	protected void init() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MainTabActivityNew.show();
		// Before any song is picked, curPosition is -1 and this check fails, so tv_text2 keeps its
		// layout text; once a song is picked it shows that song's file name.
		if (mMusicList.size() > PlayLocal.curPosition && PlayLocal.curPosition >= 0
				&& !TextUtils.isEmpty(mMusicList.get(PlayLocal.curPosition).mFileName))
		tv_text2.setText(mMusicList.get(PlayLocal.curPosition).mFileName);
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonSettingProvider.MainSet.setMediaIndex(getActivity(),
				CommonDatas.ListFragment);
	}

	private void initViews(View v) {
		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		tv_text = (TextView) v.findViewById(R.id.tv_text);
		tv_text2 = (TextView) v.findViewById(R.id.tv_text2);
		click_last = (LinearLayout) v.findViewById(R.id.click_last);
		click_playing = (LinearLayout) v.findViewById(R.id.click_playing);
		// The side bar shows the letter being touched in this text view.
		sideBar.setTextView(dialog);

		click_last.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LastMusicPlayingActivity.class);
				// Request code 1 is the value onActivityResult checks to read the returned name.
				startActivityForResult(intent, 1);
			}
		});

		click_playing.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MainTabActivityNew.setIsPlaying(true);
				MainTabActivityNew.showPlayFragment();
			}
		});

		// The listener reads sortListView, which is assigned further down in this method; touches
		// only arrive after initViews returns, so the field is set by then.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (s.equals("#")) {
					// "#" goes through getPositionForSection2. A result of -1 means no row, and
					// the selection is left unchanged. List rows come after the list's header row.
					int position = adapter.getPositionForSection2(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + sortListView.getHeaderViewsCount());
					}
				} else {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + sortListView.getHeaderViewsCount());
					}
				}

			}
		});
		
		sortListView = (MyListView) v.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header row, so the first song arrives as position 1
				// and maps to index 0.
				if (IsLogin) {
					PlayLocal.needPlay=true;
		    		PlayLocal.curName=mMusicList.get(position-1).mFileName;
		    		PlayLocal.curPosition=position-1;
		    		MainTabActivityNew.setIsPlaying(true);
		    		MainTabActivityNew.showPlayFragment();
		    	} else {
		    		showToast("请先登录用户!");
		    	}
			}
		});

		// 添加下拉刷新监听
		sortListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh reloads only when songs are already listed and an earlier load
				// succeeded; it then calls getMusicList(1), which also notifies the host activity.
				if (mMusicList.size() != 0) {
					if (isCreatedSuccess) {
						getMusicList(1);
					} else {
						showToast("服务异常!");
					}
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// LastMusicPlayingActivity sets RESULT_OK when a row is picked.
			if (resultCode == Activity.RESULT_OK) {
				// The picker always sets an Intent when it returns RESULT_OK, so data holds the
				// "name" extra here.
				String name = data.getStringExtra("name");
				setChoice(name);
			}
		}
	}

	public void setChoice(String name) {
		// If no entry matches, nothing is played.
		choice = -1;
		// The first match wins, so with duplicate file names the earliest entry in the sorted list
		// is played.
		for (int i=0; i < mMusicList.size(); i++) {
			MusicInfo info = mMusicList.get(i);
			if (name.equals(info.mFileName)) {
				choice = i;
				break;
			}
		}
		if (IsLogin && choice != -1) {
			playedFromLast = true;
			PlayLocal.needPlay=true;
    		PlayLocal.curName=mMusicList.get(choice).mFileName;
    		PlayLocal.curPosition=choice;
    		MainTabActivityNew.setIsPlaying(true);
    		MainTabActivityNew.showPlayFragment();
    	}
	}

    Boolean isCreatedSuccess=false;
	private void getMusicList(int flag) {
		if (mWelveliaMusic == null) {
			T.getInstance(getActivity()).showToast(
					"music service is null");
		} else {
			// The list is cleared and refilled from the service's local music list before sorting.
			mMusicList.clear();
			mMusicList.addAll(mWelveliaMusic.getLocalMusicList());
			if (mMusicList != null) {
				StringBuffer allMusicInfo = new StringBuffer();
				for (MusicInfo musicItem : mMusicList) {
					allMusicInfo.append(musicItem.mFileName + "\n");
				}
				isCreatedSuccess=true;
				SortUnit sort = SortUnit.getInstance();
				// The field now points at the list returned by sortMusic, not the list the adapter
				// was built with.
				mMusicList = sort.sortMusic(mMusicList);
				// Flag 1 marks a pull-to-refresh. The host must be a MainTabActivityNew for this
				// cast, and the "save" preferences record "update" under key "123".
				if (flag == 1) {
					((MainTabActivityNew) getActivity()).Update();
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("123", "update");
					edit.commit();
				}
				// initListData runs when the handler processes this message rather than inline, so
				// the list reaches the adapter after this method returns.
				handler.sendEmptyMessage(1);
			} else {
				T.getInstance(getActivity()).showToast("get null");
			}
		}
		endloading();
	}


	SharedPreferences sp = null;

	public void initListData() {
		// onRefreshComplete runs after the first load as well as after a pull-to-refresh, which
		// resets the refresh header either way.
		adapter.updateListView(mMusicList);
		sortListView.onRefreshComplete();
	}

	/**
	 * Every callback only logs its event name under TAG; none changes the list or playback state.
	 */
	private IMusicCallback newIMusicCallback = new IMusicCallback() {

		@Override
		public void resumeMusic() {
			Log.i(TAG, "IMusicCallback-resumeMusic");
		}

		@Override
		public void playMusicFinished() {
			Log.i(TAG, "IMusicCallback-playMusicFinished");
		}

		@Override
		public void pauseMusic() {
			Log.i(TAG, "IMusicCallback-pauseMusic");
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
		}
	};
	
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	// Only message 1 refreshes the list, but every message ends the loading state.
	        	if (msg.what == 1) {
	        		initListData();
	        	}
	    		endloading();
	        }
	    };
	    
	    private static boolean playedFromLast = false;
	    static Boolean IsLogin=true;
	    /**
	     * The unqualified PlayLocal in this file resolves to this nested class, separate from the
	     * one in LastMusicPlayingActivity; curPosition starts at -1 so onResume's bounds check
	     * fails until a song is picked.
	     */
	    public static class PlayLocal{

		    public static Boolean needPlay=false;
		    public static String curName="";
		    public static int curPosition=-1;
	    }
}
