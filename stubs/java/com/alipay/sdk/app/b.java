// Stands in for the Alipay SDK internal com.alipay.sdk.app.b (an obfuscated name that
// H5AuthActivity calls): the first download listener, which behaves as c. Called members only.
package com.alipay.sdk.app;

public class b extends c {
	public b(H5AuthActivity activity) {
		super(activity);
	}
}
