// Stands in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod enum,
// the methods HttpUtils.send is called with.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST exist here; the xUtils enum also has PUT, DELETE, HEAD and more.
	 */
	public enum HttpMethod {
		GET, POST
	}

	private HttpRequest() {
	}
}
