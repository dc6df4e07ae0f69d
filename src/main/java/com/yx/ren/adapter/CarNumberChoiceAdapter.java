/*
 * Binds a list of plate entries to the rows of a choice dialog. Row views are reused through a
 * Holder stored as the view's tag, so each row's findViewById calls happen once. The list is held
 * by reference, so changes to it show after the adapter is notified.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.fragment.car.CateWindowItemBean;

import java.util.List;

/**
 * 车牌选择对话框适配器：每行一个车牌，isChecked为1的一行标为选中。
 */
public class CarNumberChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<CateWindowItemBean> mList;

	public CarNumberChoiceAdapter(Context con, List<CateWindowItemBean> list) {
		super();
		mContext = con;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// A new row is built only when there is no recycled view, and its Holder is stored as
			// the tag so later calls skip the lookups.
			convertView = View.inflate(mContext, R.layout.item_dialog_choice, null);
			holder = new Holder();
			holder.nameText = (TextView) convertView.findViewById(R.id.title);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.isChecked);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries a Holder, because every view built above gets one.
			holder = (Holder) convertView.getTag();
		}
		CateWindowItemBean bean = mList.get(position);
		holder.nameText.setText(bean.name);
		// Every row sets its image either way, so a recycled view never keeps the previous row's
		// mark. Any value other than 1 counts as unchecked.
		holder.checkImg.setImageResource(bean.isChecked == 1 ? R.drawable.car_dialog_choice2 : R.drawable.car_dialog_choice);
		return convertView;
	}

	/**
	 * An inner, non-static class, so each Holder keeps a reference to its adapter.
	 */
	class Holder {
		TextView nameText;
		ImageView checkImg;
	}
}
