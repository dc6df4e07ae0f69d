// Stands in for the RongCloud IM SDK's io.rong.imkit.RongIM (the IM service is not rebuilt): the
// kit's entry points the app calls, handed to the one RongIMClient, which talks to the relay area
// of the cloud stand-in (stubs/java/standin/CloudRelay.java).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static RongIM instance;

	private RongIM() {
	}

	public static synchronized RongIM getInstance() {
		if (instance == null) {
			instance = new RongIM();
		}
		return instance;
	}

	/** Connects this phone to the relay with a log-in token; the callback comes on a worker thread. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
	}

	/** The listener that gets every message addressed to this phone. */
	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.getInstance().setOnReceiveMessageListener(listener);
	}

	public void logout() {
		RongIMClient.getInstance().logout();
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}
}
