/*
 * Stand-alone check of the mobile registration endpoint: main builds one instance, sends a single
 * registration POST with fixed sample values and prints the returned code. That code is the
 * server's errorCode, where 0 means success, or 1 when the request or the reply parsing throws.
 */
package com.welvelia.mobile.social;

import com.google.resting.Resting;
import com.google.resting.component.RequestParams;
import com.google.resting.component.impl.ServiceResponse;
import com.google.resting.component.impl.json.JSONRequestParams;
import com.welvelia.common.utils.WelveliaConstants;

import net.sf.json.JSONObject;

public class LoginServiceTest {
	/*
	 * Constants
	 */
	private final String loginUrl = "mblogin";
	private final String registerUrl = "mbreg";
	private final String logoutUrlString = "mblogout";
	private final String getUserStatusUrlString = "mbuserstatus";
	private final int port = WelveliaConstants.CLOUD_SERVER_PORT;
	
	public LoginServiceTest()
	{
		
	}
	
	public static void main(String[] argv)
	{
		LoginServiceTest test = new LoginServiceTest();
		// The empty validateCode is not sent, because registerMobileUser never adds it to the
		// parameters.
		int ret = test.registerMobileUser("1234567890", "testuser", "123", "nan", "19901001","");
		System.out.println("ret="+ret);
	}
	
	public int registerMobileUser(String phoneNumber,
			String username, String password, String gender, String birthdate, String validateCode) {
		String url = "https://service.example/api/" + registerUrl;
		RequestParams params = new JSONRequestParams();
		params.add("username", username);
		params.add("password", password);
		params.add("phoneNumber", phoneNumber);
		params.add("gender", gender);
		params.add("birthDate", birthdate);
		// 1 is the failure code. The catch sets it again because getInt may already have stored
		// the server's value before a later step, such as reading errorMessage, throws.
		int errorCode = 1;
		try
		{
			ServiceResponse response = Resting.post(url, port, params);
			JSONObject jsonObject = JSONObject.fromString(response.getResponseString());
			// 0 means success. Any other value is the server's own error code and comes with an
			// errorMessage entry.
			errorCode = jsonObject.getInt("errorCode");
			if(errorCode == 0)
			{
				String token = jsonObject.getString("token");
			}else
			{
				System.out.println(errorCode+jsonObject.getString("errorMessage"));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			errorCode = 1;
		}
		return errorCode;
	}
}
