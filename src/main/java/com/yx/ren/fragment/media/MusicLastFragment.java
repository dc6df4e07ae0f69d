/*
 * Shows the recently played tracks in a fragment, using the same layout as
 * LastMusicPlayingActivity. onCreateView inflates the layout, binds MusicLastAdapter to datas_info
 * in initView, then registers the list's item listener. Each onResume reads the JSON string under
 * key "json" in the "save" preferences, decodes it with Gson into a MusicLastBean, replaces the
 * contents of datas_info and calls shuaXin. onPause stores a media index through
 * CommonSettingProvider.
 */
package com.yx.ren.fragment.media;

import android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvelia.common.bean.MusicInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.yx.ren.adapter.MusicLastAdapter;
import com.yx.ren.bean.MusicLastBean;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.IphoneTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicLastFragment extends AbsFragment{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mCurList;
    DbUtils db;
    private Map<String, R.integer> musicTimes = new HashMap<String, R.integer>();
    
    String[] mItems ;
    private ListView mListView;
    private IphoneTreeView iphoneTreeView;
    private ListView lv;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> data = new ArrayList<String>();
    private MusicLastAdapter mAdapter;
    private List<MusicInfo> datas_info = new ArrayList<MusicInfo>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fully qualified app resource class is needed because the short name R in this file
		// is the imported android.R.
		View view = inflater.inflate(com.welvelia.eaxinmobile.R.layout.fragment_media_last, container, false);
		mContext = getActivity();
		initView(view);
		// registerListener sets a listener on lv, which initView assigns, so the two calls must
		// keep this order.
		registerListener();
        return view;
	}
	
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        }
	    };
	    
		/**
		 * Shows a list dialog of the mItems strings; choosing an entry only closes it, since the
		 * listener does nothing.
		 */
		private void ItemDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(mItems, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			builder.create().show();
		}
        
        private void registerListener() {
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
	    }


	private void initView(View v) {
		mInflater = LayoutInflater.from(getActivity());
		lv = (ListView) v.findViewById(com.welvelia.eaxinmobile.R.id.last_lv);
		// datas_info is filled later in onResume, so the list starts empty until a stored JSON
		// value is read.
		mAdapter = new MusicLastAdapter(datas_info,getActivity());
		lv.setAdapter(mAdapter);
	}
	
	/**
	 * Static fields, shared across all instances of this fragment.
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
		// When "json" is missing or empty, the list keeps whatever it showed before.
		if (!TextUtils.isEmpty(sp.getString("json", ""))) {
			String json = sp.getString("json", "");
			MusicLastBean bean = new Gson().fromJson(json,
					MusicLastBean.class);
			List<MusicInfo> datas = bean.datas;
			// Clearing and refilling keeps the same list object the adapter was given, so shuaXin
			// only needs to redraw it.
			datas_info.clear();
			datas_info.addAll(datas);
			mAdapter.shuaXin();
		}
	}

	@Override
	protected void init() {
		
	}
	
	 @Override
	    public void onPause() {
	        super.onPause();
	        // Stores CommonDatas.GroupFragment, the same index that GroupFragment saves on pause.
	        CommonSettingProvider.MainSet.setMediaIndex(getActivity(), CommonDatas.GroupFragment);
	    }

}
