/*
 * Closes one service connection once its handler has finished, in this order: the input stream
 * (present only for stream messages), the output stream, then the socket. ServiceListenTask builds
 * one per connection and passes it to the handler through ServiceRequestTask. Exceptions are
 * logged and not rethrown.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 流处理完成后关闭服务连接的输入输出流及套接字。
 */

final class ServiceStreamCallback implements IStreamSocketCallback {
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream dos;

	ServiceStreamCallback(ServiceListenTask listenTask, DataInputStream in, DataOutputStream dos,
			Socket socket) {
		this.in = in;
		this.dos = dos;
		this.socket = socket;
	}

	@Override
	public final void streamFinished() {
		try {
			if (in != null)
				in.close();
			dos.close();
			socket.close();
		} catch (IOException e) {
			Log.e("TAG.welvelia.ServiceMessageMgr", e.getMessage());
			Log.e("TAG.welvelia.ServiceMessageMgr", Log.getStackTraceString(e));
		} catch (Exception e2) {
			Log.e("TAG.welvelia.ServiceMessageMgr", e2.getMessage());
			Log.e("TAG.welvelia.ServiceMessageMgr", Log.getStackTraceString(e2));
		}
	}

}
