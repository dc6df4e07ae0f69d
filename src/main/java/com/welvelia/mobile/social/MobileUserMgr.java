/*
 * Keeps the signed-in user's session for the mobile app in a lazily created singleton. Register,
 * login and contact-status calls each post a JSON body to the cloud service on
 * WelveliaConstants.CLOUD_SERVER_PORT and read errorCode from the JSON reply. On success they keep
 * the returned token in mRongToken, which getToken hands to the Rong IM connection. Login and
 * registerWithExistedUser also persist the user in SharedPreUnit, and login then starts
 * MobilePositionMgr. Outcomes reach listeners through the ISocialCallback set, which has to be
 * installed with setSocialCallbacks before register or login run, since those methods iterate it
 * directly.
 */
package com.welvelia.mobile.social;

import android.util.Log;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.common.cloud.bean.SimpleResponse;
import com.welvelia.common.utils.WelveliaConstants;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.google.resting.Resting;
import com.google.resting.component.RequestParams;
import com.google.resting.component.impl.ServiceResponse;
import com.google.resting.component.impl.json.JSONRequestParams;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MobileUserMgr {
	private static final String SERVICE_NAME = "yingxin.terminal.services.communication";
	private static final String TAG = "TAG.welvelia.MobileUserMgr";

	/*
	 * Constants
	 */
	private final String loginUrl = "mblogin";
	private final String registerUrl = "mbreg";
	private final String logoutUrlString = "mblogout";
	private final String registerWithUserUrl = "mbpnum";
	private final String getUserStatusUrlString = "mbuserstatus";
	private final int port = WelveliaConstants.CLOUD_SERVER_PORT;

	/*
	 * token 由融云云服务器返回，作为用户连接融云服务器的令牌， 重要!!!
	 */
	private String mRongToken = null;

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static MobileUserMgr mInstance = null;

	/**
	 * Listeners told of register and login outcomes. It must be set before those methods run, as
	 * their loops read it directly.
	 */
	private Set<ISocialCallback> socialCallbacks = null;

	/**
	 * Held in memory only; nothing in this class persists it.
	 */
	private boolean mIsDriver = false;

	/**
	 * A snapshot read once in the constructor. login saves a new UserInfo to SharedPreUnit without
	 * changing this field, whereas getPhoneNumber and getUserName re-read the preferences on every
	 * call.
	 */
	private UserInfo currentUser = null;

	public Set<ISocialCallback> getSocialCallbacks() {
		return socialCallbacks;
	}

	public void setSocialCallbacks(Set<ISocialCallback> socialCallbacks) {
		this.socialCallbacks = socialCallbacks;
	}

	private MobileUserMgr() {
		currentUser = SharedPreUnit.getInstance(
				WelveliaMobileApplication.getContextObject()).getUserInfo();
		mobileMessageMgr = MobileMessageMgr.getInstance();
	}

	/**
	 * Creates the instance on first use. The constructor reads the stored UserInfo, so the
	 * application context must already be available.
	 */
	public static MobileUserMgr getInstance() {
		if (mInstance == null) {
			mInstance = new MobileUserMgr();
		}
		return mInstance;
	}

	/**
	 * Returns "" rather than null, so callers can compare the result without a null test.
	 */
	public String getToken() {
		return mRongToken != null ? mRongToken : "";
	}

	public void registerToken(String mtoken) {
		mRongToken = mtoken;
	}

	/**
	 * Posts the full registration, including verifycode and sessionID, to the newapi endpoint.
	 * Returns the server's errorCode (0 for success), or 1 on any exception. Every callback gets
	 * registerFinished(true) only when the code is 0, and registerFinished(false) on exception.
	 */
	public int registerMobileUser(String phoneNumber, String username,
			String password, String gender, String birthdate,
			String validateCode, String sessionID) {
		String url = "https://service.example/newapi/" + registerUrl;
		RequestParams params = new JSONRequestParams();
		params.add("username", username);
		params.add("password", password);
		params.add("phoneNumber", phoneNumber);
		params.add("gender", gender);
		params.add("birthDate", birthdate);
		params.add("verifycode", validateCode);
		params.add("sessionID", sessionID);
		try {
			ServiceResponse response = Resting.post(url, port, params);
			JSONObject jsonObject = JSONObject.fromString(response
					.getResponseString());
			int errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				// Kept for the later Rong connection, which reads it through getToken.
				mRongToken = jsonObject.getString("token");
			} else {
				Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=" + errorCode + ", \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd"
						+ jsonObject.getString("errorMessage"));
			}
			for (ISocialCallback cb : socialCallbacks) {
				cb.registerFinished(errorCode == 0);
			}
			return errorCode;
		} catch (Exception e) {
			for (ISocialCallback cb : socialCallbacks) {
				cb.registerFinished(false);
			}
			return 1;
		}
	}

	public String getPhoneNumber() {
		return SharedPreUnit.getInstance(
				WelveliaMobileApplication.getContextObject()).getUserInfo()
				.getNum();
	}

	public String getUserName() {
		return SharedPreUnit.getInstance(
				WelveliaMobileApplication.getContextObject()).getUserInfo()
				.getNick();
	}

	/**
	 * Returns 0 on success, and -1 when the server reports success but sends an empty token.
	 * Returns 1 when there is no response or any step throws, and otherwise the server's
	 * errorCode. Callbacks get loginFinished(true) for both 0 and -1.
	 */
	public int login(String username, String password) {
		String url = "https://service.example/api/" + loginUrl;
		RequestParams params = new JSONRequestParams();
		params.add("username", username);
		params.add("password", password);
		int errorCode = 1;
		ServiceResponse response = Resting.post(url, port, params);

		// A missing response returns 1 without notifying any callback.
		if (response == null || response.equals("")) {
			Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
			return 1;
		}

		Log.d(TAG, response.toString());

		try {
			// Overwritten by the server value. If parsing fails first, the catch resets it to 1.
			errorCode = 0;
			JSONObject jsonObject = JSONObject.fromString(response
					.getResponseString());
			errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				mRongToken = jsonObject.getString("token");

				String phoneNumber = jsonObject.getString("phoneNumber");
				String userName = jsonObject.getString("username");
				// Stores the password passed in, together with the username and phone number taken
				// from the server reply.
				UserInfo userInfo = new UserInfo("", userName, password,
						phoneNumber);
				SharedPreUnit.getInstance(
						WelveliaMobileApplication.getContextObject()).saveUserInfo(
						userInfo);

				// A server success with an empty token becomes -1. The user info has already been
				// saved by this point.
				if (mRongToken == null || mRongToken.equals("")) {
					/* rong token错误 -1 */
					errorCode = -1;
				} else {
					//Start mobile position
					MobilePositionMgr mMobilePositionMgr = MobilePositionMgr
							.getInstance();
					// Position tracking starts only when a non-empty token arrived, with init run
					// before messageChannelInit.
					mMobilePositionMgr.init();
					mMobilePositionMgr.messageChannelInit();
				}
				
				for (ISocialCallback cb : socialCallbacks) {
					cb.loginFinished(true);
				}
			} else {
				Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=" + errorCode + ", \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd"
						+ jsonObject.getString("errorMessage"));

				for (ISocialCallback cb : socialCallbacks) {
					cb.loginFinished(false);
				}
			}
		} catch (Exception e) {
			errorCode = 1;
			Log.e(TAG, "" + e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());

			for (ISocialCallback cb : socialCallbacks) {
				cb.loginFinished(false);
			}
		}

		return errorCode;
	}

	/**
	 * Same flow as login, but against the mbpnum endpoint. It stores the caller's own username and
	 * phone number and does not start position tracking. Returns 0, the server's errorCode, or 1
	 * when there is no response or any step throws.
	 */
	public int registerWithExistedUser(String username, String password,
			String phoneNumber) {
		String url = "https://service.example/api/" + registerWithUserUrl;
		RequestParams params = new JSONRequestParams();
		params.add("username", username);
		params.add("password", password);
		params.add("phoneNumber", phoneNumber);
		int errorCode = 1;
		ServiceResponse response = Resting.post(url, port, params);

		if (response == null || response.equals("")) {
			Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\ufffdnull\ufffd\ufffd");
			return 1;
		}

		Log.d(TAG, response.toString());

		try {
			errorCode = 0;
			JSONObject jsonObject = JSONObject.fromString(response
					.getResponseString());
			errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				mRongToken = jsonObject.getString("token");

				UserInfo userInfo = new UserInfo("", username, password,
						phoneNumber);
				SharedPreUnit.getInstance(
						WelveliaMobileApplication.getContextObject()).saveUserInfo(
						userInfo);

				for (ISocialCallback cb : socialCallbacks) {
				}
			} else {
				Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=" + errorCode + ", \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd"
						+ jsonObject.getString("errorMessage"));

				for (ISocialCallback cb : socialCallbacks) {
				}
			}
		} catch (Exception e) {
			errorCode = 1;
			Log.e(TAG, "" + e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());

			for (ISocialCallback cb : socialCallbacks) {
			}
		}

		return errorCode;
	}

	public void loginWithValidateCode(String phoneNumber,
			String password, String validateCode) {
	}

	/**
	 * Disconnects the Rong client first, then tells the server. The POST's response is not read.
	 */
	public void logout(String nickname, String password) {
		RongIMClient.getInstance().logout();

		String url = "https://service.example/api/" + logoutUrlString;
		RequestParams params = new JSONRequestParams();
		params.add("username", nickname.toString());
		params.add("password", password.toString());
		Resting.post(url, port, params);
	}

	/**
	 * The list is sent in its toString form, so ["a", "b"] becomes "[a, b]". Returns an empty list
	 * when there is no response or errorCode is non-zero. Otherwise it returns one PhoneInfo per
	 * result entry, in server order. JSON parse errors are not caught here and reach the caller.
	 */
	public List<PhoneInfo> getUserStatus(List<String> phoneNumbers) {

		List<PhoneInfo> listPhone = new ArrayList<PhoneInfo>();

		String url = "https://service.example/api/"
				+ getUserStatusUrlString;
		RequestParams params = new JSONRequestParams();
		params.add("phoneNumbers", phoneNumbers.toString());

		ServiceResponse response = Resting.post(url, port, params);
		if (response == null) {
			return listPhone;
		}
		JSONObject jsonObject = JSONObject.fromString(response
				.getResponseString());
		int errorCode = jsonObject.getInt("errorCode");
		if (errorCode == 0) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jPhone = jsonArray.getJSONObject(i);
				PhoneInfo phoneInfo = new PhoneInfo(
						jPhone.getString("username"),
						jPhone.getString("phoneNumber"),
						jPhone.getString("status"));
				listPhone.add(phoneInfo);
			}
		} else {
			Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=" + errorCode + ", \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd"
					+ jsonObject.getString("errorMessage"));
		}
		return listPhone;
	}

	/**
	 * Sends the same request as getUserStatus and parses the reply the same way.
	 */
	public List<PhoneInfo> getUserStatusTest(List<String> phoneNumber) {

		List<PhoneInfo> listPhone = new ArrayList<PhoneInfo>();

		String url = "https://service.example/api/"
				+ getUserStatusUrlString;
		RequestParams params = new JSONRequestParams();
		params.add("phoneNumbers", phoneNumber.toString());

		ServiceResponse response = Resting.post(url, port, params);
		if (response == null) {
			return listPhone;
		}
		JSONObject jsonObject = JSONObject.fromString(response
				.getResponseString());
		int errorCode = jsonObject.getInt("errorCode");
		if (errorCode == 0) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jPhone = jsonArray.getJSONObject(i);
				PhoneInfo phoneInfo = new PhoneInfo(
						jPhone.getString("username"),
						jPhone.getString("phoneNumber"),
						jPhone.getString("status"));
				listPhone.add(phoneInfo);
			}
		} else {
			Log.e(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\u00bc\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=" + errorCode + ", \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd"
					+ jsonObject.getString("errorMessage"));
		}
		return listPhone;
	}

	/**
	 * Declared after the constructor but still set there. Field initializers run before the
	 * constructor body, so this null does not overwrite the assigned MobileMessageMgr.
	 */
	private MobileMessageMgr mobileMessageMgr = null;

	public void setAsDriver(boolean isIt) {
		mIsDriver = isIt;
	}

	public boolean isDriver() {
		return mIsDriver;
	}

	/**
	 * Adds the Rong token to the SimpleResponse fields. As an inner class, each instance is tied
	 * to a MobileUserMgr.
	 */
	class LoginResponse extends SimpleResponse {
		private String rongToken;

		public String getRongToken() {
			return rongToken;
		}

		public void setRongToken(String rongToken) {
			this.rongToken = rongToken;
		}

	}
}
