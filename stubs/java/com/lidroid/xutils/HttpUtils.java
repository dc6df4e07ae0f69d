// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils: asynchronous HTTP(S) requests through
// HttpURLConnection on a worker thread, with the RequestCallBack methods called on the main looper
// (onStart, onLoading during a download, then onSuccess or onFailure). send() hands the reply body
// as text; download() writes the reply to a file.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final int TIMEOUT_MS = 15000;
	private static final long LOADING_INTERVAL_MS = 200;
	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Returns nothing in this stub, so a request cannot be cancelled; the xUtils send and download
	 * return an HttpHandler for that.
	 */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** params, when given, go as the form body of the request. */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		mainHandler.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = open(url, method.name());
				if (params != null) {
					byte[] body = params.toFormBody().getBytes(params.getCharset());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=" + params.getCharset());
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body);
					}
				}
				if (!succeeded(conn, callBack)) {
					return;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					copy(in, bytes, -1, 0, null);
				}
				@SuppressWarnings("unchecked")
				T text = (T) new String(bytes.toByteArray(), charsetOf(conn));
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<T>(text)));
			} catch (IOException e) {
				fail(callBack, e);
			}
		});
	}

	/**
	 * GETs url into the file target, creating its folder. With autoResume a file already there is
	 * continued from its length when the server answers the range (206), else written anew. With
	 * autoRename the file takes the name the reply's Content-Disposition gives, in the same folder.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		mainHandler.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				File file = new File(target);
				long have = autoResume && file.isFile() ? file.length() : 0;
				HttpURLConnection conn = open(url, "GET");
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				if (!succeeded(conn, callBack)) {
					return;
				}
				boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				long start = append ? have : 0;
				long length = conn.getContentLengthLong();
				long total = length < 0 ? -1 : start + length;
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
					copy(in, out, total, start, callBack);
				}
				if (autoRename) {
					Matcher name = FILE_NAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
					if (name.find()) {
						File renamed = new File(file.getParentFile(), new File(name.group(1)).getName());
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
				}
				final File done = file;
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<File>(done)));
			} catch (IOException e) {
				fail(callBack, e);
			}
		});
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	/** Reports a reply that is not 2xx as a failure and returns false. */
	private boolean succeeded(HttpURLConnection conn, RequestCallBack<?> callBack) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 200 && code < 300) {
			return true;
		}
		final String message = code + " " + conn.getResponseMessage();
		Log.w(TAG, conn.getURL() + ": " + message);
		// The error here carries only the text "code reason", while the xUtils HttpException also
		// keeps the status code, read with getExceptionCode.
		mainHandler.post(() -> callBack.onFailure(new HttpException(message), message));
		return false;
	}

	private void fail(final RequestCallBack<?> callBack, final IOException e) {
		Log.w(TAG, "request failed", e);
		mainHandler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
	}

	/** Copies in to out; with a callback, reports the progress at most every LOADING_INTERVAL_MS and at the end. */
	private void copy(InputStream in, OutputStream out, final long total, long current,
			final RequestCallBack<?> callBack) throws IOException {
		byte[] buf = new byte[8192];
		long lastReport = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (callBack != null && now - lastReport >= LOADING_INTERVAL_MS) {
				lastReport = now;
				final long sofar = current;
				mainHandler.post(() -> callBack.onLoading(total, sofar, false));
			}
		}
		if (callBack != null) {
			final long sofar = current;
			mainHandler.post(() -> callBack.onLoading(total < 0 ? sofar : total, sofar, false));
		}
	}

	private static String charsetOf(HttpURLConnection conn) {
		Matcher charset = CHARSET.matcher(String.valueOf(conn.getContentType()));
		return charset.find() ? charset.group(1) : "UTF-8";
	}
}
