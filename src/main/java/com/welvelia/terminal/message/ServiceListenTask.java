/*
 * Runs the accept loop for ServiceMessageMgr and stores the listening socket in the owner so that
 * stopListening can close it. For each connection, the first message is read on this thread. A new
 * thread then runs a ServiceRequestTask, which hands the message to the owner's registered
 * handlers along with a ServiceStreamCallback that later closes the connection.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.MessageType;
import com.welvelia.mobile.message.AsyncMessageSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 接受服务连接，读取首条消息后在新线程中交给消息管理器处理。
 */

final class ServiceListenTask implements Runnable {

	final ServiceMessageMgr owner;
	private int port;

	ServiceListenTask(ServiceMessageMgr owner, int port) {
		this.owner = owner;
		this.port = port;
	}

	@Override
	public final void run() {
		try {
			owner.serverSocket = new ServerSocket(this.port);
			Log.d("TAG.welvelia.ServiceMessageMgr",
					"Start listen at " + this.port);

			while (true) {
				// Any exception ends the loop through the outer catch, including the one thrown
				// when stopListening closes the socket.
				Socket socket = owner.serverSocket.accept();
				String clientIP = socket.getInetAddress().getHostAddress();
				Log.d("TAG.welvelia.ServiceMessageMgr",
						"Accept a new socket from " + clientIP);
				// 读取数据
				BaseMessage request = AsyncMessageSender
						.readMessage(new DataInputStream(socket.getInputStream()));
				// The first read happens before the next accept, so a slow client delays other
				// connections. A null result closes the socket and returns to accepting.
				if (request == null) {
					socket.close();
					continue;
				}
				DataInputStream dis = null;
				if (request.getMessageType() == MessageType.Stream)
					dis = new DataInputStream(socket.getInputStream());
				
				DataOutputStream dos = new DataOutputStream(
						 socket.getOutputStream());
				
				ServiceStreamCallback callback = new ServiceStreamCallback(this,dis, dos, socket);
				ServiceRequestTask serviceRequestTask = new ServiceRequestTask(
						this, clientIP, request, dis, dos, callback);
				Thread serviceRequest = new Thread(serviceRequestTask);
				serviceRequest.start();
			}
		} catch (Exception e) {
			Log.e("TAG.welvelia.ServiceMessageMgr", e.getMessage());
		}
	}

}
