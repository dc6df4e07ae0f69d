// Stands in for the Alipay SDK internal com.alipay.sdk.app.d (an obfuscated name that
// H5AuthActivity calls): the 30 s page-load timeout: the page ends with a network error. Called members only.
package com.alipay.sdk.app;

public class d implements Runnable {
	private final H5AuthActivity activity;

	public d(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		p.a = p.a(q.NETWORK_ERROR.a(), q.NETWORK_ERROR.b(), "");
		activity.finish();
	}
}
