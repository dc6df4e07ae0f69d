// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing is not rebuilt). Called
// members only. No payment is ever made: pay() answers unpaid (4000) unless a test has called
// setPaid(true) itself; nothing else sets it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class PayTask {
	private static final String TAG = "TAG.welvelia.PayTask";
	private static volatile boolean paid = false;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: makes the next payments answer paid (9000). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Blocks like the real call and answers "resultStatus={…};memo={…};result={…}". An empty order
	 * answers 4001 (bad order data); any other order answers 4000 (not paid), or 9000 with the
	 * order echoed in result when a test has set it paid.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i(TAG, activity.getClass().getSimpleName() + " asks to pay: " + orderInfo);
		if (TextUtils.isEmpty(orderInfo)) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}

	/**
	 * Gives fixed text here, whereas the Alipay SDK's PayTask.getVersion() gives the SDK's
	 * version.
	 */
	public String getVersion() {
		return "standin";
	}
}
