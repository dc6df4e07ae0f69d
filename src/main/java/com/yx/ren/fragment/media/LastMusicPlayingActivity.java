/*
 * Shows the recently played tracks as a list and returns the picked track's file name to the
 * caller. Each onResume reads a JSON string stored under key "json" in the "save" preferences,
 * decodes it with Gson into a MusicLastBean, and copies its datas into the list the adapter shows.
 * Tapping a row puts that track's mFileName into the "name" extra, sets RESULT_OK and finishes.
 * The back image finishes without setting a result.
 */
package com.yx.ren.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;
import com.google.gson.Gson;
import com.yx.ren.adapter.MusicLastAdapter;
import com.yx.ren.bean.MusicLastBean;
import com.yx.ren.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LastMusicPlayingActivity extends BaseActivity {

    private Context mContext;
    String[] mItems;
    private ListView lv;
    private MusicLastAdapter mAdapter;
    private ImageView iv;
    private List<MusicInfo> datas_info = new ArrayList<MusicInfo>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; calling this later makes the
		// platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_media_last);
		mContext = this;
		initView();
		// Listeners go on lv and iv, which initView assigns, so this call must come after it.
		registerListener();
	}
        
        private void registerListener() {
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// The clicked position indexes datas_info, the same list the adapter shows, so
					// the returned name matches the tapped row.
					intent.putExtra("name", datas_info.get(position).mFileName);
					setResult(RESULT_OK, intent);
					LastMusicPlayingActivity.this.finish();
				}
			});
	        
	        iv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// No result is set on this path, so the caller receives RESULT_CANCELED.
					LastMusicPlayingActivity.this.finish();
				}
			});
	    }


	private void initView() {
		iv = (ImageView) findViewById(R.id.iv_setting_back);
		lv = (ListView) findViewById(R.id.last_lv);
		mAdapter = new MusicLastAdapter(datas_info,this);
		lv.setAdapter(mAdapter);
	}
	
	/**
	 * Static fields, so the values are shared by every instance rather than held per activity.
	 */
	public static class PlayLocal{
		
		public static Boolean needPlay=false;
		public static String curName="";
		public static int curPosition=0;
		
	}
	
	Boolean IsLogin=true;
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sp = mContext.getSharedPreferences("save", Context.MODE_PRIVATE);
		// A missing or empty "json" value skips the reload and leaves the list as it was.
		if (!TextUtils.isEmpty(sp.getString("json", ""))) {
			String json = sp.getString("json", "");
			MusicLastBean bean = new Gson().fromJson(json,
					MusicLastBean.class);
			List<MusicInfo> datas = bean.datas;
			// The list is refilled in place, so the adapter keeps the same list object and shuaXin
			// only has to redraw it.
			datas_info.clear();
			datas_info.addAll(datas);
			mAdapter.shuaXin();
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
