// Stands in for the "resting" REST client's com.google.resting.Resting: a blocking HTTP(S) POST of
// the request's fields as a form, to the URL's host on the given port. It returns the reply's
// status and body (the error body for a non-2xx status), or null when no reply came.
package com.google.resting;

import com.google.resting.component.RequestParams;
import com.google.resting.component.impl.ServiceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class Resting {

	private static final int TIMEOUT_MS = 15000;

	private Resting() {
	}

	public static ServiceResponse post(String url, int port, RequestParams params) {
		try {
			URL given = new URL(url);
			URL target = new URL(given.getProtocol(), given.getHost(), port, given.getFile());
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(params.toFormBody().getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (body != null) {
				try (InputStream in = body) {
					in.transferTo(bytes);
				}
			}
			return new ServiceResponse(status, bytes.toString(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("Resting.post " + url + ": " + e);
			return null;
		}
	}
}
