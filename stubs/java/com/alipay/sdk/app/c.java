// Stands in for the Alipay SDK internal com.alipay.sdk.app.c (an obfuscated name that
// H5AuthActivity calls): the page's download listener: a download link is handed to a browser. Called members only.
package com.alipay.sdk.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class c implements DownloadListener {
	private final H5AuthActivity activity;

	public c(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}
}
