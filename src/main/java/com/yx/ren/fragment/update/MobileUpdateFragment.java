/*
 * Inflates the mobile update layout and writes this app's version name, from
 * MyUtil.getVersionName, into its current-version text.
 */
package com.yx.ren.fragment.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.utils.MyUtil;

/**
 * 手机应用：显示本机应用的当前版本
 */
public class MobileUpdateFragment extends Fragment {
	protected static final String TAG = "TAG.welvelia.MobileUpdateFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mobile_update_layout,
				container, false);
		TextView versionText = (TextView) view.findViewById(R.id.tv_current_version);
		// Set once when the view is created; the text is not refreshed while the view lives.
		versionText.setText(MyUtil.getVersionName(getActivity()));
		return view;
	}
}
