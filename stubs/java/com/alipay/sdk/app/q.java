// Stands in for the Alipay SDK internal com.alipay.sdk.app.q (an obfuscated name that
// H5AuthActivity calls): result codes with their memo. Called members only.
package com.alipay.sdk.app;

public enum q {
	SUCCEEDED(9000, "处理成功"),
	FAILED(4000, "系统繁忙，请稍后再试"),
	NETWORK_ERROR(6002, "网络连接异常");

	private final int code;
	private final String memo;

	q(int code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	public int a() {
		return code;
	}

	public String b() {
		return memo;
	}

	/** The result with this code; an unknown code counts as FAILED. */
	public static q a(int code) {
		for (q result : values()) {
			if (result.code == code) {
				return result;
			}
		}
		return FAILED;
	}
}
