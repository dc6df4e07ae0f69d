/*
 * Renders one list row per Wi-Fi scan result, showing the SSID, the security type, a signal icon
 * and a connection status. Rows are reused through a Holder kept in each view's tag. The caller
 * passes a new list, the SSID to mark and its status text to refresh, which redraws the list.
 * getView compares each row's SSID with that SSID to choose which status views to show. It maps
 * WifiAdmin.signalLevel to an icon and to the "best" or "pool" label.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.utils.WifiAdmin;

import java.util.List;

public class AutoAdapter extends BaseAdapter {

	/**
	 * Must be non-null before the list is drawn, because getCount calls size() on it directly.
	 */
	List<ScanResult> scanResults;
	/**
	 * Null until the first refresh; while null, every row takes the non-matching branch in
	 * getView.
	 */
	String wifiName;
	String status;
	WifiAdmin admin;
	private Context mContext;

	/**
	 * Caches the row's child views so recycled rows skip findViewById; it is stored with setTag
	 * and read back with getTag.
	 */
	private final class Holder {
		ImageView wifiImg;
		ImageView apImg;
		TextView nameText;
		TextView statusText;
		TextView typeText;
		TextView best;
		TextView pool;
		TextView statusText2;
		TextView statusText3;
	}

	public AutoAdapter(Context con, List<ScanResult> wifilists) {
		mContext = con;
		scanResults = wifilists;
		admin = new WifiAdmin(con);
	}

	public void refresh(List<ScanResult> list, String ssid, String statuswifi) {
		scanResults = list;
		wifiName = ssid;
		status = statuswifi;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return scanResults.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// scanResults themselves.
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
			convertView = View
					.inflate(parent.getContext(), R.layout.item_auto_list, null);
			holder = new Holder();

			holder.wifiImg = (ImageView) convertView
					.findViewById(R.id.media_item_img_wifi);
			holder.apImg = (ImageView) convertView
					.findViewById(R.id.auto_list_ap_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.auto_list_name);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.auto_list_status);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.wifi_type);
			holder.best = (TextView) convertView.findViewById(R.id.best);
			holder.pool = (TextView) convertView.findViewById(R.id.pool);
			holder.statusText2 = (TextView) convertView
					.findViewById(R.id.auto_list_status2);
			holder.statusText3 = (TextView) convertView
					.findViewById(R.id.auto_list_status3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both labels are hidden first because a recycled row may still show one from an earlier
		// item; the switch below turns on at most one again.
		holder.best.setVisibility(View.INVISIBLE);
		holder.pool.setVisibility(View.INVISIBLE);
		holder.nameText.setText(scanResults.get(position).SSID);
		// wifi名称正确
		if (wifiName != null
				&& wifiName.equals(scanResults.get(position).SSID)) {
			// A null or empty status leaves the matching row's status views as they were.
			if (status != null && !status.equals("")) {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(status + "");
				// For these two status strings, statusText is hidden again and one of the
				// alternate views shows instead; any other status text stays visible in
				// statusText.
				if (status.equals("已连接")) {
					holder.statusText.setVisibility(View.INVISIBLE);
					holder.statusText3.setVisibility(View.VISIBLE);
					holder.statusText2.setVisibility(View.INVISIBLE);
				}
				if (status.equals("连接失败")) {
					holder.statusText.setVisibility(View.INVISIBLE);
					holder.statusText2.setVisibility(View.VISIBLE);
					holder.statusText3.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Rows for other networks clear the status text, show statusText2 and set the
			// disconnected Wi-Fi image.
			holder.statusText.setText("");
			holder.statusText2.setVisibility(View.VISIBLE);
			holder.statusText3.setVisibility(View.INVISIBLE);
			holder.wifiImg.setImageResource(R.drawable.wifi_disconnected);
		}
		holder.typeText
				.setText(WifiAdmin.getScanResultSecurity(scanResults.get(position)));
		// Level 3 gives the strongest icon plus "best". Levels 2 and 1 give their own icons with
		// no label. Level 0 reuses the level-1 icon and shows "pool". Any other value, such as -1
		// or 4, gives the rssi_0 icon and "pool".
		int level = admin.signalLevel(scanResults.get(position));
		switch (level) {
		case 3: {// 信号格数最大
			holder.apImg.setImageResource(R.drawable.ic_small_wifi_rssi_3);
			holder.best.setVisibility(View.VISIBLE);
			break;
		}
		case 2: {// 信号格数其次
			holder.apImg.setImageResource(R.drawable.ic_small_wifi_rssi_2);
			break;
		}
		case 1: {// 信号格数最小
			holder.apImg.setImageResource(R.drawable.ic_small_wifi_rssi_1);
			break;
		}
		case 0:
			holder.apImg.setImageResource(R.drawable.ic_small_wifi_rssi_1);
			holder.pool.setVisibility(View.VISIBLE);
			break;
		default: {// 其他信号
			holder.apImg.setImageResource(R.drawable.ic_small_wifi_rssi_0);
			holder.pool.setVisibility(View.VISIBLE);
			break;
		}
		}
		return convertView;
	}
}
