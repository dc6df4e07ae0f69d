/*
 * Shows call records (ContactRecord) as ListView rows with name, number, time, an incoming or
 * outgoing icon and an avatar that rotates by position. getView recycles rows through a Holder
 * kept in the view's tag. It sets the colour and both backgrounds on every bind, so a recycled row
 * never keeps the previous record's look. getItem and getItemId return null and 0, so callers must
 * read records from their own list.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.search_utils.ContactRecord;

import java.util.List;

/**
 *	最近来电记录页
 */
public class RecentRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; after changing it the caller must call notifyDataSetChanged,
	 * since this class has no refresh method.
	 */
	private List<ContactRecord> mCurList;
	
	public RecentRecordAdapter(Context con,List<ContactRecord> mList) {
		super();
		mContext=con;
		mCurList=mList;
	}
	
	@Override
	public int getCount() {
		return mCurList.size();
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
			// Passing the parent with false applies the row's XML layout params without attaching
			// the row; mContext is not used here.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_call, parent, false);
			holder = new Holder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.record_list_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.record_list_name);
			holder.phoneText = (TextView) convertView.findViewById(R.id.record_list_num);
			holder.typeText = (TextView) convertView.findViewById(R.id.record_list_type);
			holder.dateText=(TextView) convertView.findViewById(R.id.record_list_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Only the exact placeholder name "未知联系人" turns red. The else branch is needed because a
		// recycled row would otherwise stay red.
		if("未知联系人".equals(mCurList.get(position).getName())){
			holder.nameText.setTextColor(Color.RED);
		}else {
			holder.nameText.setTextColor(Color.BLACK);
		}
		holder.nameText.setText(mCurList.get(position).getName());
		holder.phoneText.setText(mCurList.get(position).getNumber());
		holder.dateText.setText(mCurList.get(position).getTime());
		// Any type other than exactly "呼出", including null, gets the car_in background.
		if(!"呼出".equals(mCurList.get(position).getType())){
			holder.typeText.setBackgroundResource(R.drawable.car_in);
		}else{
			holder.typeText.setBackgroundResource(R.drawable.car_out);
		}
		// The avatar cycles by position: positions 1, 2 and 3 get logos 1 to 3, and 0 and every
		// multiple of 4 get logo 4. For example, position 6 gives 6 % 4 = 2, so head_logo_2. It
		// depends only on the position, not on the record.
		if(position%4 == 1){
	        holder.headImg.setBackgroundResource(R.drawable.head_logo_1);
		}else if (position%4 == 2) {
	        holder.headImg.setBackgroundResource(R.drawable.head_logo_2);
		}else if (position%4 == 3) {
	        holder.headImg.setBackgroundResource(R.drawable.head_logo_3);
		}else {
	        holder.headImg.setBackgroundResource(R.drawable.head_logo_4);
		}
		
		return convertView;
	}

	 private final class Holder {
		ImageView headImg;
		 TextView longText;
		 TextView nameText;
		 TextView dateText;
		 TextView phoneText;
		 TextView typeText;
	 }
}
