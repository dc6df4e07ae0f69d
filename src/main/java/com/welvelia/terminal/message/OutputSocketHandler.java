/*
 * Writes serialized command messages to one peer socket. CommandSocketMgr keeps one of these per
 * remote IP and calls send from its accept thread, from the heartbeat thread, and for callers of
 * sendCommand.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.common.utils.CommonTools;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.mobile.message.AsyncMessageSender;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Encapsulates the messages transferring through the specified binary output
 * stream
 */

public final class OutputSocketHandler {	
	private Socket socket;
	private OutputStream out;

	public OutputSocketHandler(Socket socket, IDataChannelCallback callback) {
		this.socket = socket;
		try {
			// If this fails, out stays null, but send fetches the stream again on every call.
			out = this.socket.getOutputStream();
		} catch (IOException e) {
			Log.e("TAG.welvelia.OutputSocketHandler", e.getMessage());
			Log.e("TAG.welvelia.OutputSocketHandler", e.getStackTrace().toString());
		}
	}

	public final Socket getSocket() {
		return socket;
	}

	public final void send(CommandMessage request) {
		try {
			out = socket.getOutputStream();
			if (null != request) {
				Log.d("TAG.welvelia.OutputSocketHandler","待发送的字节流长度为" + request.toByteArray().length);
				Log.d("TAG.welvelia.OutputSocketHandler","准备发送到："+socket.getInetAddress().getHostAddress());
				// The bytes are written and then flushed. An IOException is logged and not
				// rethrown, so callers get no signal of a failed send; a null request writes
				// nothing.
				out.write(request.toByteArray());
				out.flush();
				Log.d("TAG.welvelia.OutputSocketHandler","命令字节流：" + AsyncMessageSender.bytesToHexString(request.toByteArray()) + "已发送完成");
			}
		} catch (IOException e) {
			CommonTools.printException("TAG.welvelia.OutputSocketHandler", e, "发送命令数据到" + socket.getInetAddress().getHostAddress() + "时出错.");
		}
	}

}
