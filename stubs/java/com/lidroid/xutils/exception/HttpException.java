// Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException: the error handed to
// RequestCallBack.onFailure when a request fails (no connection, or a reply that is not 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * This stub keeps no status code, unlike the xUtils HttpException.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
