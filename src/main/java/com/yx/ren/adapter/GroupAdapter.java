/*
 * Lists group names from a string list, with one extra last row that reads "+ 新建分组". Rows reuse a
 * Holder stored in the view's tag.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mCurList;

	private final class Holder {
		TextView textCatagory;
	}

	public GroupAdapter(Context con, List<String> mList) {
		mContext = con;
		mCurList = mList;
	}

	@Override
	public int getCount() {
		// One more than the list size: with three names, positions 0 to 2 show names and position
		// 3 shows the add row.
		return mCurList.size() + 1;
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
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_media_group, null);
			holder = new Holder();
			holder.textCatagory = (TextView) convertView
					.findViewById(R.id.media_item_group_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each position falls into exactly one of these two checks, so every recycled row gets its
		// text overwritten.
		if (position < mCurList.size()) {
			holder.textCatagory.setText(mCurList.get(position).toString());
		}
		if (position == mCurList.size()) {
			holder.textCatagory.setText("+ 新建分组");
		}
		return convertView;
	}

}
