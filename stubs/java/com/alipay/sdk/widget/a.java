// Stands in for the Alipay SDK's loading dialog com.alipay.sdk.widget.a (an obfuscated internal
// that H5AuthActivity calls). Called members only: a(Context, String), a() shows, b() dismisses.
package com.alipay.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class a {
	private final ProgressDialog dialog;

	public a(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}

	public void a() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void b() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
