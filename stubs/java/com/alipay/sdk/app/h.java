// Stands in for the Alipay SDK internal com.alipay.sdk.app.h (an obfuscated name that
// H5AuthActivity calls): run once the page has its result: it closes the page that owns the client. Called members only.
package com.alipay.sdk.app;

import java.lang.reflect.Field;

public class h implements Runnable {
	private final H5AuthActivity.AuthWebViewClient client;

	public h(H5AuthActivity.AuthWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		// The client is an inner class of the page; its enclosing page is its only field of that type.
		for (Field field : client.getClass().getDeclaredFields()) {
			if (field.getType() == H5AuthActivity.class) {
				try {
					field.setAccessible(true);
					((H5AuthActivity) field.get(client)).finish();
				} catch (IllegalAccessException ex) {
				}
				return;
			}
		}
	}
}
