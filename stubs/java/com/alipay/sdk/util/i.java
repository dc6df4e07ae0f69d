// Stands in for the Alipay SDK's helper com.alipay.sdk.util.i (an obfuscated internal that
// H5AuthActivity calls). Called members only: b(url) tells a web address, c(context) gives the
// User-Agent suffix, a(context, package) the installed app's signing certificate, a(bytes) its hex.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class i {

	/** An installed app: a holds its first signing certificate. */
	public static class a {
		public byte[] a;
	}

	public static boolean b(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static String c(Context context) {
		return " AlipaySDK(" + context.getPackageName() + ")";
	}

	@SuppressWarnings("deprecation")
	public static a a(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			a app = new a();
			if (info.signatures != null && info.signatures.length > 0) {
				app.a = info.signatures[0].toByteArray();
			}
			return app;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String a(byte[] certificate) {
		if (certificate == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : certificate) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
