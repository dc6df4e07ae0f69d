// Stands in for the Alipay SDK internal com.alipay.sdk.app.statistic.a (an obfuscated name that
// H5AuthActivity calls): its event log, written to the Android log. Called members only.
package com.alipay.sdk.app.statistic;

import android.util.Log;

public class a {
	public static void a(String category, String event, String detail) {
		Log.w("TAG.welvelia.AlipayStat", category + "/" + event + ": " + detail);
	}
}
