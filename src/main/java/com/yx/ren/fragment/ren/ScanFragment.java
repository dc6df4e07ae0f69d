/*
 * Inflates the scan row layout and hands a tap on its row to the hosting activity's openCode.
 */
package com.yx.ren.fragment.ren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.fragment.AbsFragment;

/**
 * Pane 7 (the middle title of the "ren" group): a row that opens the QR scanner through the main
 * screen, which dials a scanned number or binds a scanned car terminal.
 */
public class ScanFragment extends AbsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_ren_scan, container, false);
		// The cast ties this pane to MainTabActivityNew; hosted by any other activity, a tap
		// throws ClassCastException.
		view.findViewById(R.id.scan_list_num).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainTabActivityNew) getActivity()).openCode();
			}
		});
		return view;
	}

	/**
	 * Nothing to prepare: the view is fully wired in onCreateView.
	 */
	@Override
	protected void init() {
	}
}
