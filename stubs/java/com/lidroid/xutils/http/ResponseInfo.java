// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: the result of a successful
// request (the body text for HttpUtils.send, the written file for HttpUtils.download).
package com.lidroid.xutils.http;

/**
 * This stub keeps only the result; the xUtils ResponseInfo also gives the status code and headers.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
