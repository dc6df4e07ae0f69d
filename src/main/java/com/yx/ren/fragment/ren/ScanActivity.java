/*
 * Adds nothing to BaseActivity but an empty onClick, so taps on this screen do nothing.
 */
package com.yx.ren.fragment.ren;

import android.view.View;

import com.yx.ren.utils.BaseActivity;

/**
 * The Dial tab's "scan" shortcut. Its caller only starts it, so the screen has nothing of its own.
 */
public class ScanActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
	}
}
