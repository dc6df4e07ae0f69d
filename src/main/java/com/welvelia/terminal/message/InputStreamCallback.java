/*
 * Closes the streams and socket of one InputSocketHandler once a message handler has finished with
 * a request. The input stream is null for non-stream messages and is then skipped. Closing the
 * socket makes the reader's next getInputStream call throw, which ends its loop and triggers
 * closeChannel.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 流处理完成后关闭输入输出流及其套接字。
 */
final class InputStreamCallback implements IStreamSocketCallback {
	private InputSocketHandler handler;
	private final DataInputStream dis;
	private final DataOutputStream dos;

	InputStreamCallback(InputSocketHandler handler, DataInputStream dis, DataOutputStream dos) {
		this.handler = handler;
		this.dis = dis;
		this.dos = dos;
	}

	@Override
	public final void streamFinished() {
		try {
			if (dis != null)
				dis.close();
			dos.close();
			handler.socket.close();
		} catch (IOException e) {
			Log.e("TAG.welvelia.InputSocketHandler", e.getMessage());
			Log.e("TAG.welvelia.InputSocketHandler", Log.getStackTraceString(e));
		} catch (Exception e2) {
			Log.e("TAG.welvelia.InputSocketHandler", e2.getMessage());
			Log.e("TAG.welvelia.InputSocketHandler", Log.getStackTraceString(e2));
		}
	}

}
