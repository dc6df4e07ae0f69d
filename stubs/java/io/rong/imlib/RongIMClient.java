// Stands in for the RongCloud IM SDK's io.rong.imlib.RongIMClient (the IM service is not rebuilt).
// Called members only. The IM goes through the relay area of the cloud stand-in
// (stubs/java/standin/CloudRelay.java) at http://cloud.example/relay/ (the host resolves to
// 127.0.0.1 through stubs/hosts):
// - connect(token) asks the relay whose log-in token it is; the IM user id is that user's phone
//   number. While connected a worker thread asks the relay for the messages addressed to this user
//   and hands each to the receive listener.
// - sendMessage posts a private text message to the relay, which delivers it to the user it is
//   addressed to.
// Callbacks come on worker threads, in the order the calls were made.
package io.rong.imlib;

import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class RongIMClient {

	private static final String TAG = "TAG.welvelia.RongIMClient";
	private static final String RELAY = "http://cloud.example/relay/";
	/** How long the relay holds a receive request open while no message is waiting. */
	private static final int RECEIVE_WAIT_MS = 5000;
	private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d");

	/**
	 * Only three states exist in this stub; the SDK's ConnectionStatus also has values such as
	 * NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT and TOKEN_INCORRECT.
	 */
	public enum ConnectionStatus {
		CONNECTED, CONNECTING, DISCONNECTED
	}

	public enum ErrorCode {
		/** The call needs a connection and there is none. */
		NOT_CONNECTED,
		/** The relay could not be reached. */
		NETWORK_ERROR,
		/** The relay refused the request. */
		REFUSED,
		/** A value given to the call is not valid. */
		BAD_PARAMETER
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public static abstract class SendMessageCallback {
		public abstract void onError(Integer messageId, ErrorCode errorCode);

		public abstract void onSuccess(Integer messageId);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many received messages are still to come in this batch. */
		boolean onReceived(Message message, int left);
	}

	private static RongIMClient instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "im-worker");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger nextMessageId = new AtomicInteger(1);
	private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	private volatile String token;
	private volatile String userId;
	private volatile OnReceiveMessageListener receiveListener;
	/** Counts the connections; a receiving thread stops when a newer connection or a log-out came. */
	private final AtomicInteger connection = new AtomicInteger();
	private volatile String quietStart;
	private volatile int quietSpanMinutes;

	private RongIMClient() {
	}

	public static synchronized RongIMClient getInstance() {
		if (instance == null) {
			instance = new RongIMClient();
		}
		return instance;
	}

	/**
	 * An instance method in this stub; in the SDK, RongIMClient.setOnReceiveMessageListener is
	 * static.
	 */
	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	/** Connects with a log-in token; already connected with that token, it just answers success. */
	public void connect(final String loginToken, final ConnectCallback callback) {
		if (status == ConnectionStatus.CONNECTED && loginToken != null && loginToken.equals(token)) {
			worker.execute(() -> callback.onSuccess(userId));
			return;
		}
		final int id = connection.incrementAndGet();
		status = ConnectionStatus.CONNECTING;
		worker.execute(() -> {
			if (loginToken == null || loginToken.isEmpty()) {
				disconnected(id);
				callback.onTokenIncorrect();
				return;
			}
			JSONObject reply = post("connect", "token", loginToken);
			if (reply == null) {
				disconnected(id);
				callback.onError(ErrorCode.NETWORK_ERROR);
			} else if (reply.optInt("errorCode", -1) != 0) {
				disconnected(id);
				callback.onTokenIncorrect();
			} else if (id == connection.get()) {
				token = loginToken;
				userId = reply.optString("userId");
				status = ConnectionStatus.CONNECTED;
				Log.i(TAG, "connected as " + userId);
				Thread receiver = new Thread(() -> receive(id, loginToken), "im-receive " + userId);
				receiver.setDaemon(true);
				receiver.start();
				callback.onSuccess(userId);
			} else {
				callback.onError(ErrorCode.NOT_CONNECTED);
			}
		});
	}

	/**
	 * Nothing is sent to the relay here, unlike the SDK, whose logout tells the server to stop
	 * pushing. The running receive thread ends only after its current request returns, up to
	 * RECEIVE_WAIT_MS later.
	 */
	public void logout() {
		connection.incrementAndGet();
		status = ConnectionStatus.DISCONNECTED;
		token = null;
		Log.i(TAG, "logged out " + userId);
	}

	/**
	 * This stub ignores the conversation type, pushContent and pushData, and refuses any content
	 * but TextMessage. The SDK sends any MessageContent and uses pushContent as the receiver's
	 * push notification text.
	 */
	public void sendMessage(Conversation.ConversationType type, final String targetId, final MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		final Integer messageId = nextMessageId.getAndIncrement();
		worker.execute(() -> {
			String from = token;
			if (status != ConnectionStatus.CONNECTED || from == null) {
				callback.onError(messageId, ErrorCode.NOT_CONNECTED);
				return;
			}
			if (targetId == null || targetId.isEmpty() || !(content instanceof TextMessage)) {
				callback.onError(messageId, ErrorCode.BAD_PARAMETER);
				return;
			}
			JSONObject reply = post("send", "token", from, "to", targetId, "content", ((TextMessage) content).getContent());
			if (reply == null) {
				callback.onError(messageId, ErrorCode.NETWORK_ERROR);
			} else if (reply.optInt("errorCode", -1) != 0) {
				callback.onError(messageId, ErrorCode.REFUSED);
			} else {
				callback.onSuccess(messageId);
			}
		});
	}

	/** Quiet hours start at startTime (HH:mm:ss) and last spanMinutes (1 to 1439). */
	public void setNotificationQuietHours(final String startTime, final int spanMinutes, final OperationCallback callback) {
		worker.execute(() -> {
			if (startTime == null || !TIME.matcher(startTime).matches() || spanMinutes <= 0 || spanMinutes >= 1440) {
				callback.onError(ErrorCode.BAD_PARAMETER);
				return;
			}
			// This stub only stores the span, and nothing here reads it, so no notification is
			// held back, unlike the SDK, which silences notifications in that span.
			quietStart = startTime;
			quietSpanMinutes = spanMinutes;
			Log.i(TAG, "notification quiet hours from " + quietStart + " for " + quietSpanMinutes + " min");
			callback.onSuccess();
		});
	}

	private void disconnected(int id) {
		if (id == connection.get()) {
			status = ConnectionStatus.DISCONNECTED;
		}
	}

	/** Asks the relay for this user's messages until a newer connection, a log-out or a failure. */
	private void receive(int id, String loginToken) {
		while (id == connection.get()) {
			JSONObject reply = post("receive", "token", loginToken, "wait", String.valueOf(RECEIVE_WAIT_MS));
			if (reply == null || reply.optInt("errorCode", -1) != 0) {
				Log.w(TAG, "receiving stopped: " + (reply == null ? "relay not reached" : reply));
				disconnected(id);
				return;
			}
			JSONArray messages = reply.optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject m = messages.optJSONObject(i);
				OnReceiveMessageListener listener = receiveListener;
				if (listener == null) {
					Log.w(TAG, "no receive listener, message from " + m.optString("from") + " dropped");
					continue;
				}
				try {
					listener.onReceived(new Message(m.optString("from"), TextMessage.obtain(m.optString("content"))),
							messages.length() - i - 1);
				} catch (RuntimeException e) {
					Log.e(TAG, "receive listener failed", e);
				}
			}
		}
	}

	/** Posts the form to the relay; the reply's JSON, or null when the relay was not reached. */
	private static JSONObject post(String path, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < fields.length; i += 2) {
				form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(RELAY + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(RECEIVE_WAIT_MS + 10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != 200) {
				Log.w(TAG, "relay " + path + ": HTTP " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(body);
			}
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "relay " + path + ": " + e);
			return null;
		}
	}
}
