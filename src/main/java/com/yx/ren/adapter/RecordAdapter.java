/*
 * Fills a fixed nine-row ListView whose only bound content is a section header label. The type
 * chosen at construction picks between two label sets. Rows 2 and 5 show the header, and every
 * other row hides it. Rows are recycled through a Holder stored as the view's tag.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

import java.util.List;

/**
 * 运行界面 软件记录页面适配器
 */
public class RecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 1 selects the date-style labels; any other value selects the letters "A" and "B".
	 */
	private int type=1;
	private List<String> mCurList;
	
	public RecordAdapter(Context con,int type) {
		super();
		mContext=con;
		this.type=type;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed at nine and does not depend on mCurList, which is never assigned
		// here.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		//优化ListView 
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.item_ren_record, null);
			holder = new Holder();
			holder.timeText = (TextView) convertView.findViewById(R.id.ren_record_date_tv);
			holder.showTimeLin=(LinearLayout) convertView.findViewById(R.id.ren_record_date_show);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Every branch sets the header's visibility, so a recycled row that showed a header at
		// position 2 or 5 has it hidden again at any other position.
		if(type==1){
			if(position==2){
				holder.timeText.setText("昨天");
				holder.showTimeLin.setVisibility(View.VISIBLE);
			}else if (position==5) {
				holder.timeText.setText("2015年7月20日");
				holder.showTimeLin.setVisibility(View.VISIBLE);
			}else {
				holder.showTimeLin.setVisibility(View.GONE);
			}
		}else {
			if(position==2){
				holder.timeText.setText("A");
				holder.showTimeLin.setVisibility(View.VISIBLE);
			}else if (position==5) {
				holder.timeText.setText("B");
				holder.showTimeLin.setVisibility(View.VISIBLE);
			}else {
				holder.showTimeLin.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	 private final class Holder {
		 ImageView apImg;
		 TextView nameText;
		 TextView timeText;
		 LinearLayout showTimeLin;
	 }
}
