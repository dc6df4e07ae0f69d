/*
 * Reads messages from one peer socket on its own thread. It passes each message to the
 * CommunicationMessageMgr singleton, together with the socket's streams and a callback that closes
 * them. The loop ends when a read returns null, when running is cleared, or on any exception.
 * Every exit goes through closeChannel, which closes the input stream and reports the IP to the
 * callback, which CommandSocketMgr sets to itself.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.MessageType;
import com.welvelia.mobile.message.AsyncMessageSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Handles receiving messages of the specified socket in a separated thread
 */

public final class InputSocketHandler extends Thread {
	/**
	 * Package-visible so that InputStreamCallback can close it.
	 */
	Socket socket;
	private boolean running;
	
	private CommunicationMessageMgr mgr;
	private IDataChannelCallback callback = null;

	public InputSocketHandler(Socket socket, IDataChannelCallback callback) {
		this.socket = socket;
		this.running = true;
		this.callback = callback;
	}

	/**
	 * The callback runs before running is cleared. In CommandSocketMgr it closes this socket and
	 * removes this handler from its maps.
	 */
	private void closeChannel(String clientIP) {
		try {
			socket.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.channelBroken(clientIP);
		}

		running = false;
	}

	public final Socket getSocket() {
		return socket;
	}

	@Override
	public final void run() {
		
		mgr = CommunicationMessageMgr.getCommunicationMessageMgr();
		
		if ((null == socket) || socket.isClosed()) {
			Log.e("TAG.welvelia.InputSocketHandler",
					"This socket has been closed.");
		}

		String clientIP = socket.getInetAddress().getHostAddress();
		Log.d("TAG.welvelia.InputSocketHandler",
				"Accept a new socket from " + clientIP);

		try {
			BaseMessage request = null;
			while (running) {
				Log.d("TAG.welvelia.InputSocketHandler",
						"NorthBound Socket is ready to read.");
				request = AsyncMessageSender
						.readMessage(new DataInputStream(socket
								.getInputStream()));

				if (null == request) {
					running = false;
					break;
				}
				DataInputStream dis = null;
				// Only stream messages get an input stream, which the handler uses to read the
				// payload that follows. For other types dis stays null.
				if (request.getMessageType() == MessageType.Stream) {
					dis = new DataInputStream(socket.getInputStream());
				}
				DataOutputStream dos = new DataOutputStream(
						socket.getOutputStream());

				InputStreamCallback isCallback = new InputStreamCallback(
						this, dis, dos);

				// Runs on this thread, so the next message is not read until the handler returns.
				mgr.handleCommandMessage(clientIP, request, dis, dos,
						isCallback);
			}
		} catch (IOException e) {
			Log.e("TAG.welvelia.InputSocketHandler", e
					.getStackTrace().toString());
		} catch (Exception e2) {
			Log.e("TAG.welvelia.InputSocketHandler", e2
					.getLocalizedMessage());
			Log.e("TAG.welvelia.InputSocketHandler", e2
					.getStackTrace().toString());
		}

		closeChannel(clientIP);
	}

}
