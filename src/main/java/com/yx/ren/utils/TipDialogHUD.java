/*
 * A light, centered dialog that shows an optional message in the tip_hud layout. newInstance
 * builds it with the ProgressHUD style, loads the content view, applies the cancel settings and
 * dims the background slightly.
 */
package com.yx.ren.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

public class TipDialogHUD extends Dialog {

	public TipDialogHUD(Context context) {
		super(context);
	}

	public TipDialogHUD(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView2);
	}

	/**
	 * Works only after tip_hud has been set as the content view, as newInstance does. A null or
	 * empty message leaves the text and its visibility unchanged. A non-empty message shows the
	 * view again, even if newInstance had hidden it.
	 */
	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0) {
			findViewById(R.id.message2).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message2);
			txt.setText(message);
			txt.invalidate();
		}
	}

	public static TipDialogHUD newInstance(Context context, CharSequence message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		TipDialogHUD dialog = new TipDialogHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.tip_hud);
		if (message == null || message.length() == 0) {
			// An empty message hides the text view with GONE, so it takes no space in the layout.
			dialog.findViewById(R.id.message2).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message2);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		if (dialog.getWindow()!=null) {
			// Gravity and dimAmount change the same attributes object in place. setAttributes
			// applies both, centering the dialog and dimming the window behind it to 20%.
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.dimAmount = 0.2f;
			dialog.getWindow().setAttributes(lp);
		}
		return dialog;
	}
}
