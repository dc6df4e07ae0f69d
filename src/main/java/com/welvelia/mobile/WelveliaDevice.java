/*
 * Talks to a cloud HTTP service. Each method posts JSON parameters with Resting.post to the base
 * url plus an endpoint name on the configured port, then parses the reply with net.sf.json. Most
 * methods check for an "errorCode" of 0 before passing selected fields to an IMessageCallback or
 * returning them. The posts run on the caller's thread. Failures are mostly logged rather than
 * thrown. The only mutable state is sessionID: the verify-code requests set it and reSetPassword
 * sends it, so a code request must come first on the same instance. Some methods return fixed
 * sample data without a request.
 */
package com.welvelia.mobile;

import android.util.Log;

import com.welvelia.common.utils.WelveliaConstants;
import com.welvelia.mobile.message.IMessageCallback;
import com.google.resting.Resting;
import com.google.resting.component.RequestParams;
import com.google.resting.component.impl.ServiceResponse;
import com.google.resting.component.impl.json.JSONRequestParams;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class WelveliaDevice {
	private String TAG = "TAG.welvelia.WelveliaDevice";
	/**
	 * Each endpoint name is appended directly to this base, so it must end with '/'.
	 */
	private final String url = "https://cloudservice.example/api/";
	/**
	 * Passed separately to every Resting.post, including the absolute address in
	 * getVerifyCodeForRegister.
	 */
	private final int port = WelveliaConstants.CLOUD_SERVER_PORT;
	/**
	 * Endpoint suffix used only by updateVehicleInfo.
	 */
	private String SaveVehicleInfoUrl = "savevehicleinfo";

	/**
	 * Null until a verify-code call gets errorCode 0, and overwritten by each later success.
	 * reSetPassword and getVerifyCodeForRegister read it.
	 */
	private String sessionID = null;

	public WelveliaDevice() {

	}

	/*
	 * 获取指定车机的品牌、类型、年份
	 */
	public void getVehicleInfo(String carpad, final IMessageCallback callback) {
		String fullUrl = url + "getvehicleinfo";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("vehicle_number", carpad);
		Log.d(TAG, jsonParams.toString());
		try {
			// Waits for the HTTP reply on the caller's thread.
			ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
			JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
			// A failed post or parse is caught below and only logged, so the callback is not
			// called.
			int errorCode = jsonObject.getInt("errorCode");
			// A non-zero errorCode gives no callback and no log entry.
			if (errorCode == 0) {
				String vehicle_brand = jsonObject.getString("vehicle_brand");
				String vehicle_type = jsonObject.getString("vehicle_type");
				String vehicle_year = jsonObject.getString("vehicle_year");
				if (callback != null) {
					// Only these three fields are re-packed, e.g.
					// {"vehicle_brand":"B","vehicle_type":"T","vehicle_year":"Y"}. Any other reply
					// keys are dropped.
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("vehicle_brand", vehicle_brand);
					jsonObj.put("vehicle_type", vehicle_type);
					jsonObj.put("vehicle_year", vehicle_year);
					callback.messageReturned(jsonObj.toString());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}

	}

	/*
	 * 更新车机信息
	 */
	public void updateVehicleInfo(String username, String vehicleNumber, String vehicleBrand,
			String vehicleType, String vehicleYear, final IMessageCallback callback) {

		// There is no try/catch here, so any exception from the post or from parsing reaches the
		// caller.
		String fullUrl = url + SaveVehicleInfoUrl;
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		jsonParams.add("vehicleNumber", vehicleNumber);
		jsonParams.add("vehicleBrand", vehicleBrand);
		jsonParams.add("vehicleType", vehicleType);
		jsonParams.add("vehicleYear", vehicleYear);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
		int errorCode = jsonObject.getInt("errorCode");
		Log.d(TAG, jsonParams.toString());
		if (callback != null) {
			// Only success calls back, with the literal "success". A non-zero errorCode leaves the
			// callback uncalled.
			if (errorCode == 0) {
				callback.messageReturned("success");
			}
		}
	}

	public void getVehicleStatus(final IMessageCallback callback) {

	}

	/**
	 * Ignores username and returns fixed data synchronously. DataLeft is always "150.05M".
	 */
	public void getNetworkInfo(final String username, final IMessageCallback callback) {
		if (callback != null) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("PkgInfo", "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			jsonObj.put("DataLeft", "150.05M");

			// 返回消息
			callback.messageReturned(jsonObj.toString());
		}
	}

	/**
	 * A fixed literal with ';' between its entries. No request is made.
	 */
	public String getNetOperators() {

		return "\ufffd\u0439\ufffd\ufffd\u01b6\ufffd;\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd;\ufffd\u0439\ufffd\ufffd\ufffd\u0368";
	}

	/**
	 * Ignores operator and always returns a one-element JSON array holding package id 1 at price
	 * 30.
	 */
	public String getNetPackageInfos(final String operator) {
		JSONArray jsonArr = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("NetPackageId", 1);
		jsonObj.put("NetPackageName", "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd200M\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jsonObj.put("NetPackageDesc", "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd200M\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		jsonObj.put("NetPkgPrice", 30);
		jsonObj.put("NetOperator", "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd");
		jsonArr.put(jsonObj);
		return jsonArr.toString();
	}

	public void changePackage(int packageId) {

	}

	/**
	 * Returns false only in the else branch below. Server errors and parse failures are logged and
	 * still return true.
	 */
	public boolean recharge(final String username, final int money, final IMessageCallback callback) {
		boolean ret = true;
		String fullUrl = url + "recharge";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		// The int is sent as its decimal text, e.g. 50 becomes "50".
		jsonParams.add("money", money + "");
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR != null && !mSR.equals("")) {
			try {
				JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 0) {
					// On errorCode 0 the callback gets the server's result string.
					String result = jsonObject.getString("result");
					if (callback != null) {
						callback.messageReturned(result.toString());
					}
				} else {
					String errorMessage = jsonObject.getString("errorMessage");
					Log.e(TAG, " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + errorMessage);
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());
			}
		} else {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
			ret = false;
		}
		return ret;
	}

	/**
	 * The callback must be non-null, because every path calls it: with the sign on success and
	 * with "" on a non-zero errorCode or any exception.
	 */
	public void getOrderSign(final String out_trade_no, final String subject,
			final String total_fee, final String body, final IMessageCallback callback) {
		String fullLoginUrl = url + "alisign";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("out_trade_no", out_trade_no);
		jsonParams.add("subject", subject);
		jsonParams.add("total_fee", total_fee);
		jsonParams.add("body", body);
		ServiceResponse mSR = Resting.post(fullLoginUrl, port, jsonParams);
		JSONObject jsonObject;
		try {
			jsonObject = JSONObject.fromString(mSR.getResponseString());
			int errorCode = jsonObject.getInt("errorCode");
			Log.d(TAG, jsonParams.toString());
			if (errorCode == 0) {
				String sign = jsonObject.getString("sign");
				callback.messageReturned(sign.toString());
			} else {
				// An empty string stands for both a server refusal and a parse failure, so callers
				// cannot tell them apart.
				callback.messageReturned("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.messageReturned("");
		}

	}

	/**
	 * Same return rule as recharge: false only without a usable response. money is sent as the
	 * given string.
	 */
	public boolean reChangeAccount(final String username, final String money, String payment_method) {
		boolean ret = true;
		String fullUrl = url + "accountrechange";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		jsonParams.add("money", money);
		jsonParams.add("payment_method", payment_method);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR != null && !mSR.equals("")) {
			try {
				JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 0) {
					jsonObject.getString("TerminalNetPackageInfos");
				} else {
					String errorMessage = jsonObject.getString("errorMessage");
					Log.e(TAG, " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + errorMessage);
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());
			}
		} else {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
			ret = false;
		}
		return ret;
	}

	/**
	 * The callback receives the balance text. If the post or parse fails, balance stays null,
	 * balance.toString() throws inside the inner try, and the callback is skipped with a printed
	 * trace.
	 */
	public void getAccount(final String username, final IMessageCallback callback) {
		String balance = null;
		String fullUrl = url + "getaccount";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		// This only logs. Execution continues, and the failure then surfaces in the try below,
		// where it is swallowed.
		if (mSR == null || mSR.equals("")) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}

		try {

			JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
			// No errorCode check is made: any reply that has a balance key counts.
			balance = jsonObject.getString("balance");

		} catch (Exception e) {
		}
		if (callback != null) {
			try {
				callback.messageReturned(balance.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns null without a response and an empty list on a server error. If parsing fails
	 * partway, the list holds only the elements added so far.
	 */
	public List<String> getCarpad(final String username) {
		List<String> list = null;
		String fullUrl = url + "getvehiclepad";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR != null && !mSR.equals("")) {
			list = new ArrayList<String>();
			try {
				JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("message");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is added as text, e.g. a "message" array ["P1","P2"] gives
						// a list of "P1" and "P2".
						list.add(jsonArray.get(i).toString());
					}

				} else {
					String errorMessage = jsonObject.getString("errorMessage");
					Log.e(TAG, " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + errorMessage);
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());
			}
		} else {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}

		return list;
	}

	/**
	 * A non-null callback is always called, even after a failure, in which case both values are
	 * still null. Uses the same keys as getNetworkInfo.
	 */
	public void getFlowLeft(final String username, final String vehicle_number,
			final IMessageCallback callback) {
		String TerminalNetPackageInfos = null;
		String NetPackageString = null;
		String fullUrl = url + "getterminalnetpackageinfo";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		jsonParams.add("vehicleNumber", vehicle_number);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR == null || mSR.equals("")) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}

		try {
			JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
			int errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				TerminalNetPackageInfos = jsonObject.getString("TerminalNetPackageInfos");
				NetPackageString = jsonObject.getString("NetPackageString");
			} else {
				String errorMessage = jsonObject.getString("errorMessage");
				Log.e(TAG, " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd" + errorMessage);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}
		if (callback != null) {
			// 返回消息
			JSONObject jsonObj = new JSONObject();

			// DataLeft carries the TerminalNetPackageInfos field, and PkgInfo carries the
			// NetPackageString field.
			jsonObj.put("DataLeft", TerminalNetPackageInfos);
			jsonObj.put("PkgInfo", NetPackageString);
			callback.messageReturned(jsonObj.toString());
		}

	}

	/**
	 * The reply is only logged at info level when present. Nothing is parsed, returned or called
	 * back.
	 */
	public void submitOrderInfo(String username, String vehicle_number, final String payment_amount,
			final String payment_from, final String out_order_id, final String order_type) {
		String fullUrl = url + "createorder";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		jsonParams.add("vehicle_number", vehicle_number);
		jsonParams.add("payment_amount", payment_amount);
		jsonParams.add("payment_from", payment_from);
		jsonParams.add("out_order_id", out_order_id);
		jsonParams.add("order_type", order_type);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR != null) {
			Log.i(TAG, mSR.toString());
		}
	}

	/**
	 * The callback fires only when a result string was parsed, so it is not called on any failure.
	 */
	public void PayByAccount(String username, String payment_amount, String out_order_id,
			String vehicle_number, final IMessageCallback callback) {

		String result = null;
		String fullUrl = url + "paybyaccount";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		jsonParams.add("payment_amount", payment_amount);
		jsonParams.add("out_order_id", out_order_id);
		jsonParams.add("vehicle_number", vehicle_number);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR == null || mSR.equals("")) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}

		try {

			JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
			jsonObject.getInt("status");
			result = jsonObject.getString("result");

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}
		if (callback != null && result != null) {
			callback.messageReturned(result.toString());
		}

	}

	public void getVerifyCode(String username, final IMessageCallback callback) {
		String result = null;
		String fullUrl = url + "getverifycode";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR == null || mSR.equals("")) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}

		try {

			JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
			int errorCode = jsonObject.getInt("errorCode");
			// result is read before errorCode is checked, so the callback receives it on server
			// errors too. Only sessionID depends on errorCode 0.
			result = jsonObject.getString("result");
			if (errorCode == 0) {
				sessionID = jsonObject.getString("sessionID");
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}
		if (callback != null && result != null) {
			callback.messageReturned(result.toString());
		}

	}

	public void getVerifyCodeForRegister(String number, final IMessageCallback callback) {
		String result = null;
		// An absolute endpoint outside the base url, still posted on the shared port.
		String fullUrl = "https://cloudservice.example/newapi/get-code";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("phoneNumber", number);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR == null || mSR.equals("")) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}

		try {

			JSONObject jsonObject = JSONObject.fromString(mSR.getResponseString());
			int errorCode = jsonObject.getInt("errorCode");
			result = jsonObject.getString("result");
			if (errorCode == 0) {
				sessionID = jsonObject.getString("sessionID");
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}
		if (callback != null && result != null) {
			// The reply looks like "result,sessionID", e.g. "ok,abc123". After a non-zero
			// errorCode the appended id is the one from an earlier success, or the text "null" if
			// none has succeeded yet.
			callback.messageReturned(result.toString() + "," + sessionID);
		}

	}

	public void reSetPassword(String username, String newpassword, String verifycode,
			final IMessageCallback callback) {
		String fullUrl = url + "resetpassword";
		RequestParams jsonParams = new JSONRequestParams();
		jsonParams.add("username", username);
		jsonParams.add("newpassword", newpassword);
		jsonParams.add("verifycode", verifycode);
		// Sends the sessionID stored by the last successful verify-code call on this instance, or
		// null if there was none.
		jsonParams.add("sessionID", sessionID);
		ServiceResponse mSR = Resting.post(fullUrl, port, jsonParams);
		if (mSR == null || mSR.equals("")) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
		}
		if (callback != null && mSR != null) {
			// The raw response body is passed on unparsed; with no response the callback is not
			// called.
			callback.messageReturned(mSR.getResponseString());
		}

	}

}
