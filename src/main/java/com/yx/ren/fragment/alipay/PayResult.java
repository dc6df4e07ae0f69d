/*
 * Parses an Alipay result string of "key={value}" parts joined by ";", keeping the resultStatus
 * and result values.
 */
package com.yx.ren.fragment.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果：resultStatus={…};memo={…};result={…}
 * A part that is missing from the string stays null.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = gatherValue(rawResult, "resultStatus");
		result = gatherValue(rawResult, "result");
	}

	/**
	 * The value runs from "key={" to the next "};" or, for the last part, to the last "}".
	 */
	private String gatherValue(String content, String key) {
		String prefix = key + "={";
		// A key counts only at the start or right after ";", so "result" cannot match inside
		// another key ending in it. In "resultStatus={9000};memo={};result={ok}", resultStatus
		// yields "9000", and result, having no "};" after it, yields "ok".
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = content.indexOf(prefix, start) + prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		return end < start ? null : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
