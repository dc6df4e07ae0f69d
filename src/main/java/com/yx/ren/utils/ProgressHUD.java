/*
 * newInstance builds a ready dialog: the ProgressHUD theme, the progress_hud layout, the message
 * shown or hidden, the cancel behaviour, and a centred, lightly dimmed window. setMessage can fill
 * in text later.
 */
package com.yx.ren.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

/**
 * Spinner dialog with an optional message; the twin of TipDialogHUD on the layout progress_hud.
 * dismiss() may be called from worker threads: Dialog posts it to its own thread.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only non-empty text is applied and made visible; null or empty leaves the view unchanged.
	 */
	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0) {
			// R.id.message exists only once progress_hud is the content view, as newInstance sets
			// it.
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setVisibility(View.VISIBLE);
			txt.setText(message);
		}
	}

	public static ProgressHUD newInstance(Context context, CharSequence message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		// An empty title keeps a title row from showing text.
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		// Without a message the text view is hidden, so only the spinner shows.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The window attributes are changed only when a window exists; 0.2 dims what lies behind
		// only a little.
		if (dialog.getWindow() != null) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.2f;
			dialog.getWindow().setAttributes(lp);
		}
		return dialog;
	}
}
