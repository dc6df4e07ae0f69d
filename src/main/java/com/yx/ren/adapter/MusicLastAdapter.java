/*
 * Binds a list of MusicInfo entries to ListView rows, showing each track's file name, artist and a
 * minutes:seconds duration. getView inflates item_music_last once for each new row and keeps its
 * three TextViews in a MyViewHolder stored as the view's tag, so recycled rows skip findViewById.
 * The list is held by reference, so after setDatas or after changing the list the caller must call
 * shuaXin to redraw.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;

import java.util.List;

public class MusicLastAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must be non-null
	 * before the list is shown.
	 */
	private List<MusicInfo> datas;
	private Context context;
	
	

	public List<MusicInfo> getDatas() {
		return datas;
	}



	public void setDatas(List<MusicInfo> datas) {
		this.datas = datas;
	}



	public MusicLastAdapter(List<MusicInfo> data,Context context) {
		this.datas = data;
		this.context = context;
	}
	
	/**
	 * Only forwards to notifyDataSetChanged.
	 */
	public void shuaXin(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if(convertView == null){
			// Inflated with a null parent, so the layout params on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music_last, null);
			holder = new MyViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.music_name);
			holder.artistText = (TextView) convertView.findViewById(R.id.music_author_time);
			holder.durationText = (TextView) convertView.findViewById(R.id.music_time);
			convertView.setTag(holder);
		}else{
			holder = (MyViewHolder) convertView.getTag();
		}
		MusicInfo info = datas.get(position);
		holder.nameText.setText(info.mFileName);
		holder.artistText.setText(info.mArtist);
		holder.durationText.setText(formatTime(info.mDuration));
		return convertView;
	}
	
	class MyViewHolder{
		TextView nameText;
		TextView artistText;
		TextView durationText;
	}
	
	/**
	 * Converts milliseconds to "MM:SS" and drops whole hours through the % 3600; e.g. 3725000 ms
	 * gives 3725 s, then 125 s, so minute 2 and second 5 make "02:05". The int cast truncates, so
	 * 59999 ms gives "00:59".
	 */
	public String formatTime(float time){
		int tempTime = (int)(time / 1000);
		String strMinute = null;
		String strSecond = null;
		strMinute = tempTime % 3600 / 60 +"";
		strSecond = tempTime % 3600 % 60 + "";
		if(strMinute.length() < 2){
			strMinute = "0" + strMinute;
		}
		if(strSecond.length() < 2){
			strSecond = "0" + strSecond;
		}
		String strRsult = "";
		// Both branches append two-digit minutes and a colon, so the result is always in "MM:SS"
		// form.
		if (!strMinute.equals("00")) {

			strRsult += strMinute + ":";
		}else{
			strRsult += "00"+":";
		}
		strRsult += strSecond;
		return strRsult;
	}
}
