/*
 * Inflates popup_window into a focusable, full-width popup centred over the activity's window. The
 * positive button sends the location request through social and closes the popup; the negative
 * button only closes it.
 */
package com.yx.ren.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaSocial;

/**
 * After a call with a user who is online, offers to ask that user for their position.
 */
public class WindowUtils {

	/**
	 * context must be an Activity, because showAtLocation casts it to reach the decor view.
	 */
	public static void showPopupWindow(Context context, final WelveliaSocial social, final String number) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_window, null);
		// true makes the popup focusable, so it takes key input and the back key ahead of the
		// activity.
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		((TextView) view.findViewById(R.id.content)).setText(number + " 在线，是否请求对方的位置？");
		view.findViewById(R.id.positiveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				social.requestCurrentLocation(number);
				popup.dismiss();
			}
		});
		view.findViewById(R.id.negativeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
