/*
 * Draws location-sharing entries, each a string map, as a contact name plus either a distance or a
 * status phrase. The name comes from BoHaoFragment.queryNameByNum using the digits of PhoneName,
 * with "(车机)" added when PhoneName contains that text. It falls back to the raw PhoneName when the
 * lookup yields nothing usable. The Type value is mapped to a Chinese status phrase.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.fragment.ren.BoHaoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoactionsAdapter extends BaseAdapter {

	private List<Map<String, String>> mCurList = new ArrayList<Map<String, String>>();

	private Context mContext;
	String sharedName;

	public class Holder {
		public TextView statusText;
		public TextView contactText;
		public TextView disText;
	}

	/**
	 * Stores the name and redraws the whole list.
	 */
	public void refresh(String name) {
        this.sharedName = name;
        notifyDataSetChanged();
    }
	
	public LoactionsAdapter(Context con, List<Map<String, String>> list) {
		mContext = con;
		mCurList = list;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows; getView then assumes every position is within the list.
		return mCurList == null ? 0 : mCurList.size();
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
					R.layout.item_auto_list_car, null);
			holder = new Holder();
			holder.statusText = (TextView) convertView
					.findViewById(R.id.auto_list_loc);
			holder.contactText = (TextView) convertView
					.findViewById(R.id.auto_list_name_contact);
			holder.disText = (TextView) convertView
					.findViewById(R.id.auto_list_loc2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.statusText.setTextColor(Color.parseColor("#ffc128"));
		// A missing or empty "dis" shows the status text; otherwise the distance is shown and the
		// status is hidden, so exactly one of the two is visible.
		if (TextUtils.isEmpty(mCurList.get(position).get("dis"))) {
			holder.disText.setVisibility(View.INVISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
		} else {
			holder.disText.setVisibility(View.VISIBLE);
			holder.disText.setText(mCurList.get(position).get("dis"));
			holder.statusText.setVisibility(View.INVISIBLE);
		}
		String name=null;
		try {
			name = BoHaoFragment.queryNameByNum(
					mCurList.get(position).get("PhoneName")
							.replaceAll("\\D", ""), mContext);
			if (mCurList.get(position).get("PhoneName").contains("车机")) {
				name = name + "(车机)";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// contains("null") also catches a failed lookup that was suffixed: null + "(车机)" gives
		// "null(车机)".
		if (TextUtils.isEmpty(name) || name.contains("null")) {
			name = mCurList.get(position).get("PhoneName");
		}
		holder.contactText.setText(name);
		// Type must be present; a value not listed below is shown unchanged.
		String tmp = mCurList.get(position).get("Type");
		if (tmp.equals("receiverequest")) {
			tmp = "对方正在请求位置";
		} else if (tmp.equals("yes")) {
			tmp = "正在分享位置";
		} else if (tmp.equals("sendrequest")) {
			tmp = "正在请求对方位置";
		} else if (tmp.equals("refuse")) {
			tmp = "拒绝位置分享";
		} else if (tmp.equals("requestfail")) {
			tmp = "请求失败";
		}
		holder.statusText.setText(tmp);
		return convertView;
	}
}
