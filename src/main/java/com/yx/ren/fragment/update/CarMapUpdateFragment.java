/*
 * Inflates the car map update layout into its container and attaches no listeners or data, so
 * everything it shows comes from that layout.
 */
package com.yx.ren.fragment.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.eaxinmobile.R;

/**
 * 车机地图更新页面（UpdateTabMainActivity 创建，但未加入切换列表）
 */
public class CarMapUpdateFragment extends Fragment {
	protected static final String TAG = "TAG.welvelia.CarMapUpdateFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_carmap_update_layout,
				container, false);
	}
}
