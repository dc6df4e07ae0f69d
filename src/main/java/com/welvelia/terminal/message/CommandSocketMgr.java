/*
 * Runs a listening thread that accepts connections from peer devices. For each remote IP it keeps
 * an output handler for sending commands and an input handler thread for reading them. Each
 * accepted socket replaces any older handlers for the same IP, and the peer is then sent a ready
 * command whose body lists service names and their ports. A heartbeat thread, started once after
 * binding, sends through sendCommand. When a channel breaks, both handlers for that IP are closed
 * and removed, and the event is passed to the callback given at construction.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.common.utils.WelveliaConstants;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.CommandType;
import com.welvelia.libraries.message.format.MessageType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 通信显示端和其他周边设备交互的套接字管理工具。监听来自其他周边设备的连接请求，接收这些设备发送的消息，向这些设备发送各种消息。
 * 该类包括一个套接字管理线程
 */
public final class CommandSocketMgr extends Thread implements IDataChannelCallback {

	private int listenPort; // 套接字管理器监听端口
	private ServerSocket serverSocket;
	private IDataChannelCallback callback;

	// 该Map用来维护业务名称和该业务服务监听的端口号的对应关系
	private Map businessPorts = new HashMap();

	// / <summary>
	// / 套接字处理器实例的映射表，映射关系中的Key值是一个表示套接字的对端IP地址值的字符串， Value是表示相应套接字状态信息的套接字处理器对象实例。
	// / </summary>
	Map outputHandlers = new HashMap();

	// / <summary>
	// / 套接字处理器实例的映射表，映射关系中的Key值是一个表示套接字的对端IP地址值的字符串， Value是表示相应套接字状态信息的套接字处理器对象实例。
	// / </summary>
	private Map inputHandlers = new HashMap();

	public CommandSocketMgr(int port, IDataChannelCallback callback) {
		this.listenPort = port;
		// Fills the service-name-to-port map once. buildBusinessPortsJson later serialises it for
		// every newly connected peer.
		this.businessPorts = initBusinessSocketPorts();
		this.callback = callback;
	}

	private Map initBusinessSocketPorts() {
		Log.d("TAG.welvelia.terminal.CommandMessageMgr", "initBusinessSocketPorts()");
		Map socketPorts = new HashMap();
		// 通信模块
		socketPorts.put("yingxin.terminal.services.communication", WelveliaConstants.MESSAGE_COMMAND_PORT);

		// 应用模块
		socketPorts.put("yingxin.terminal.services.application", 40091);

		// 设备状态模块
		socketPorts.put("yingxin.terminal.services.devicestatus", 40094);

		// 位置模块
		socketPorts.put("yingxin.terminal.services.location", 40095);

		// 音乐模块
		socketPorts.put("yingxin.terminal.services.music", 40096);

		// 通话模块
		socketPorts.put("com.welvelia.terminal.services.telephone", 40097);

		return socketPorts;
	}

	/**
	 * Only sockets that report connected are closed. A null or never-connected socket is left
	 * untouched, and an IOException from close is logged.
	 */
	private static void closeSocket(Socket tmpsocket) {
		Log.i("TAG.welvelia.terminal.CommandMessageMgr", "closeSocket. ");
		try {
			if (tmpsocket != null && tmpsocket.isConnected()) {
				tmpsocket.close();
			}
		} catch (IOException e) {
			Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies each entry into a JSON object. With the six default entries, the body is one object
	 * mapping each service name to its port number.
	 */
	private String buildBusinessPortsJson(){
		JSONObject businessPortsJson = new JSONObject();
		Set ketSet = businessPorts.keySet();
		Iterator keys = ketSet.iterator();
		while(keys.hasNext()){
			String key = (String) keys.next();
			businessPortsJson.put(key, businessPorts.get(key));
		}
		return businessPortsJson.toString();
	}

	public final OutputSocketHandler getOutputSocketHandler(String clientIP) {
		return (OutputSocketHandler) outputHandlers.get(clientIP);
	}

	/**
	 * 关闭套接字管理器监听套接字
	 */
	public final void closeServerSocket() {
		try {
			if (null != serverSocket && serverSocket.isBound()) {
				serverSocket.close();
			}
		} catch (IOException e) {
			Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getMessage());
			e.printStackTrace();
		} catch (Exception e1) {
			Log.e("TAG.welvelia.terminal.CommandMessageMgr", e1.getMessage());
			e1.printStackTrace();
		}

	}

	/**
	 * 为提交给套接字管理模块发送的消息生成数据流，即字节数组，并将该数组写入输出流
	 * 
	 * @param clientIP
	 *            客户端IP地址
	 * @param message
	 *            要发送的命令消息
	 */
	public final void sendCommand(String clientIP, CommandMessage message) {

		// 判断输出套接字
		OutputSocketHandler handler = null;

		// 最多等待3秒钟

		for (int i = 0; i < 3; i++) {
			// Tries the lookup up to three times, sleeping one second after each miss. A missing
			// handler therefore delays the caller by about three seconds. An interrupt is logged
			// and the loop goes on.
			handler = (OutputSocketHandler) outputHandlers.get(clientIP);
			if (handler != null) {
				break;
			}
			try {
				Log.d("TAG.welvelia.terminal.CommandMessageMgr", clientIP
						+ " handler is null, wait 1s.");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getMessage());
			}
		}

		if (handler != null) {
			Log.d("TAG.welvelia.terminal.CommandMessageMgr", "OutputSocketHandler for "
					+ clientIP + " is ok.");
			handler.send(message);
		} else { // 无法获得指定的socket，则意味着可能出错
			Log.e("TAG.welvelia.terminal.CommandMessageMgr",
					"Can't get CommandSocketHandler for " + clientIP);
			// After the final miss, any entry for the IP is removed under the map's lock. A null
			// IP makes the HashMap lookup and removal use the null key.
			synchronized (outputHandlers) {
				outputHandlers.remove(clientIP);
			}
		}
	}

	/**
	 * 获取指定业务的监听端口
	 * 
	 * @param module
	 *            业务名称
	 * @return 业务监听端口
	 */
	public final int getBusinessPort(String module) {
		// An unknown module name yields null from the map, and unboxing it to int throws
		// NullPointerException.
		return (Integer) businessPorts.get(module);
	}

	@Override
	public final void channelBroken(String clientIP) {
		Log.i("TAG.welvelia.terminal.CommandMessageMgr", "channelBroken with " + clientIP);
		Log.i("TAG.welvelia.terminal.CommandMessageMgr", "closeCommandChannel for " + clientIP);
		// Closes and removes the output handler first, then the input handler, and only then
		// notifies the callback. The callback therefore sees the IP already gone from both maps.
		OutputSocketHandler handler = (OutputSocketHandler) outputHandlers
				.get(clientIP);
		if ((null != handler) && (null != handler.getSocket()))
			closeSocket(handler.getSocket());
		synchronized (outputHandlers) {
			outputHandlers.remove(clientIP);
		}

		InputSocketHandler inHandler = (InputSocketHandler) inputHandlers
				.get(clientIP);
		if ((null != inHandler) && (null != inHandler.getSocket()))
			closeSocket(inHandler.getSocket());
		synchronized (inputHandlers) {
			inputHandlers.remove(clientIP);
		}

		if (callback != null) {
			Log.d("TAG.welvelia.terminal.CommandMessageMgr", "\u89e6\u53d1channelBroken\u56de\u8c03\u3002");
			callback.channelBroken(clientIP);// 手机连接断开时的回调,clientIP指的是手机的ip
		}
	}

	/**
	 * 消息发送的socket管理线程所需要的启动监听及消息发送和接收管理工作
	 */
	@Override
	public final void run() {
		try {
			// Binding happens on this thread, so the port is open only after run has got this far.
			// A bind failure falls to the outer catch and the thread ends without starting the
			// heartbeat.
			this.serverSocket = new ServerSocket(listenPort);
			Log.d("TAG.welvelia.terminal.CommandMessageMgr", "Start listen at "
					+ serverSocket.getInetAddress().getHostAddress() + ":"
					+ listenPort);
			// The heartbeat thread starts once, after binding, and sends to every IP in
			// outputHandlers every minute.
			HeartbeatTask heartbeatTask = new HeartbeatTask(this);
			Thread heartBeat = new Thread(heartbeatTask);
			heartBeat.start();
			while (true) {
				Log.d("TAG.welvelia.terminal.CommandMessageMgr", "Ready to accept socket...");
				// Blocks until a peer connects. closeServerSocket makes this call throw, which
				// leaves the loop through the outer catch.
				Socket socket = this.serverSocket.accept();
				// A failure with one connection closes that socket and leaves the loop accepting others.
				try {
					Log.d("TAG.welvelia.terminal.CommandMessageMgr",
							"Accept a new command socket from "
									+ socket.getInetAddress().getHostName());
					OutputSocketHandler outputSocketHandler = new OutputSocketHandler(
							socket, this);

					String clientIP = socket.getInetAddress().getHostAddress();
					Log.d("TAG.welvelia.terminal.CommandMessageMgr", "The clientIp=" + clientIP);
					OutputSocketHandler handler = (OutputSocketHandler) this.outputHandlers
							.get(clientIP);
					// A reconnect from the same IP closes the previous socket and drops its
					// handler before the new one is stored. Each IP thus keeps at most one output
					// handler.
					if(handler != null) {
						Socket oldSocket = handler.getSocket();
						if (oldSocket != null && !oldSocket.isClosed()) {
							oldSocket.close();
						}
						synchronized (outputHandlers) {
							outputHandlers.remove(clientIP);
						}
					}
				
					synchronized (outputHandlers) {
						outputHandlers.put(clientIP, outputSocketHandler);
					}
					Log.d("TAG.welvelia.terminal.CommandMessageMgr",
							"Add a new outputSocketHandler for " + clientIP);
				
					InputSocketHandler inputHandler = (InputSocketHandler) this.inputHandlers.get(clientIP);
					if(inputHandler != null) {
						Socket oldSocket = inputHandler.getSocket();
						if (oldSocket != null && !oldSocket.isClosed()) {
							oldSocket.close();
						}					
						synchronized (inputHandlers) {
							inputHandlers.remove(clientIP);
						}						
					}
				
					// The same socket backs both handlers. The input thread reads from it while
					// the output handler writes to it.
					InputSocketHandler inputSocketHandler = new InputSocketHandler(
							socket, this);
					synchronized (this.inputHandlers) {
						this.inputHandlers.put(clientIP, inputSocketHandler);
					}
					Log.d("TAG.welvelia.terminal.CommandMessageMgr", "Add a new InputSocketHandler for " + clientIP);
					inputSocketHandler.start();

					// 发送口令通知连接成功，并发送给手机端socket的业务最新信息
					Log.d("TAG.welvelia.terminal.CommandMessageMgr",
							"Send T2M_SOCKET_CHANNEL_READY command to " + clientIP);
					CommandMessage message = new CommandMessage(
							MessageCommands.T2M_SOCKET_CHANNEL_READY, CommandType.OneWay);
					message.setMessageType(MessageType.Text);
					message.setMessageBody(buildBusinessPortsJson());
					// The length is the body's byte count in the platform default charset.
					message.setMessageLength(message.getMessageBody().getBytes().length);

					// Sent directly through the new handler rather than through sendCommand, so
					// there is no map lookup and no wait.
					outputSocketHandler.send(message);
					Log.d("TAG.welvelia.terminal.CommandMessageMgr",
							"Send T2M_SOCKET_CHANNEL_READY command to " + clientIP
									+ " completed.");
				} catch (Exception e) {
					Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getMessage());
					e.printStackTrace();
					closeSocket(socket);
				}
			}
		} catch (Exception e) {
			Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getMessage());
			e.printStackTrace();
		}
	}

}
