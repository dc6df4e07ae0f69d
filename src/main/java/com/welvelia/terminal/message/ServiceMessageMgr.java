/*
 * Listens for service connections on a background thread and dispatches their messages through the
 * handler registry inherited from TerminalMessageMgr. getServiceMessageMgr returns a single
 * instance, created on the first call.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 表示终端的第三方服务管理的消息处理对象。
 * 
 * 在指定端口监听服务连接，读取连接上的消息并交给已注册的消息处理器处理。
 */

public final class ServiceMessageMgr extends TerminalMessageMgr {
	/**
	 * Assigned by ServiceListenTask on its own thread, so it stays null until that thread has
	 * bound the port. stopListening relies on it being set.
	 */
	ServerSocket serverSocket;
	
	protected ServiceMessageMgr() {
		Log.d("TAG.welvelia.ServiceMessageMgr", "ServiceMessageMgr()");
	}

	public static ServiceMessageMgr getServiceMessageMgr() {
		if (instance == null) {
			instance = new ServiceMessageMgr();
		}
		return (ServiceMessageMgr) instance;
	}
	
	
	/**
	 * 在新线程中开始监听
	 * 
	 * @param port 监听端口
	 */
	public final void startListening(int port) {
		ServiceListenTask serviceListenTask = new ServiceListenTask(this, port);
		Thread serviceListen = new Thread(serviceListenTask);
		serviceListen.start();
	}
	
	/**
	 * 关闭监听套接字
	 */
	public final void stopListening(){
		try {
			// Closing makes the pending accept throw, which ends the listener thread.
			serverSocket.close();
			Log.i("TAG.welvelia.ServiceMessageMgr", "Server Socket closed.");
		} catch (IOException e) {
			Log.e("TAG.welvelia.ServiceMessageMgr", e.getMessage());
			Log.e("TAG.welvelia.ServiceMessageMgr", Log.getStackTraceString(e));
		} 
	}	
	
}
