// Stands in for the Alipay SDK internal com.alipay.sdk.app.e (an obfuscated name that
// H5AuthActivity calls): the answer to a certificate error: the stand-in refuses the page. Called members only.
package com.alipay.sdk.app;

import android.webkit.SslErrorHandler;

public class e implements Runnable {
	private final SslErrorHandler handler;

	public e(H5AuthActivity.AuthWebViewClient client, SslErrorHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.cancel();
	}
}
