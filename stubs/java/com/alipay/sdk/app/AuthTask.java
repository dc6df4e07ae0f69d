// Stands in for the Alipay SDK internal com.alipay.sdk.app.AuthTask (an obfuscated name that
// H5AuthActivity calls): the lock an authorisation waits on, which H5AuthActivity wakes when it closes. Called members only.
package com.alipay.sdk.app;

public class AuthTask {
	public static final Object a_3 = new Object();
}
