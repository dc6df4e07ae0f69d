/*
 * List adapter over contacts: assignment sets the full list, the filter collects the matches into
 * a new list, and getView shows the name and number of each entry in the current list.
 */
package com.yx.ren.fragment.ren.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.eaxinmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts for the dial pad. The filter keeps the contacts whose number holds the typed digits or
 * whose pinyin, spelt in full or by initials, is typed by them on the phone keys ("zhang san":
 * 94264726 or 97).
 */
public class T9Adapter extends BaseAdapter implements Filterable {

	// The key of each letter a..z.
	private static final String KEYS = "22233344455566677778889999";

	/**
	 * mAllList is what the filter searches and mList is what the list shows; both are the same
	 * list until a filter result replaces mList.
	 */
	private Context mContext;
	private List<T9ContactInfo> mAllList = new ArrayList<T9ContactInfo>();
	private List<T9ContactInfo> mList = new ArrayList<T9ContactInfo>();
	private Filter mFilter;

	public T9Adapter(Context context) {
		mContext = context;
	}

	public void assignment(List<T9ContactInfo> list) {
		mAllList = list;
		mList = list;
		notifyDataSetChanged();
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
		// Ids are positions, so they change whenever the filtered list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its two texts are reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_call, parent, false);
		}
		T9ContactInfo info = mList.get(position);
		((TextView) convertView.findViewById(R.id.record_list_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.record_list_phone)).setText(info.getPhoneNum());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new T9Filter();
		}
		return mFilter;
	}

	static boolean matches(T9ContactInfo info, String digits) {
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		// Words are split on single spaces, and empty pieces from doubled spaces are skipped. The
		// full keys run across word boundaries, so "6472" ("ng" + "sa") also matches "zhang san".
		for (String word : info.getPinyin().split(" ")) {
			if (word.length() > 0) {
				full.append(toKeys(word));
				initials.append(toKeys(word.substring(0, 1)));
			}
		}
		// An empty digit string is contained in every string, so no typed digits keeps every
		// contact.
		return info.getFormattedNumber().contains(digits) || full.indexOf(digits) >= 0
				|| initials.indexOf(digits) >= 0;
	}

	private static String toKeys(String word) {
		StringBuilder sb = new StringBuilder();
		// Letters outside a..z are dropped and add no key; 'b' maps to KEYS.charAt(1), which is
		// '2'.
		for (char c : word.toLowerCase().toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				sb.append(KEYS.charAt(c - 'a'));
			}
		}
		return sb.toString();
	}

	private class T9Filter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint counts as empty and so matches every contact.
			String digits = constraint == null ? "" : constraint.toString();
			List<T9ContactInfo> found = new ArrayList<T9ContactInfo>();
			// Filter runs this on a worker thread and publishResults on the UI thread, so only the
			// finished result list is swapped in on the UI side.
			for (T9ContactInfo info : mAllList) {
				if (matches(info, digits)) {
					found.add(info);
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mList = (List<T9ContactInfo>) results.values;
			notifyDataSetChanged();
		}
	}
}
