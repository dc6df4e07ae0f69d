// Stands in for the Alipay SDK internal com.alipay.sdk.app.p (an obfuscated name that
// H5AuthActivity calls): the result slot a page fills before it closes, in the form resultStatus={…};memo={…};result={…}. Called members only.
package com.alipay.sdk.app;

public class p {
	public static String a;

	public static String a(int resultStatus, String memo, String result) {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/** Cancelled by the user. */
	public static String a() {
		return a(6001, "用户取消", "");
	}

	/** A result that could not be read. */
	public static String b() {
		return a(q.FAILED.a(), q.FAILED.b(), "");
	}
}
