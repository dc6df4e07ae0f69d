/*
 * Singleton manager for the mobile side's connection to a terminal. init stores the host, base
 * port and link callbacks, and registers handlers for channel-ready, heartbeat and return
 * messages. It then starts a ConnectionLoop thread and a HeartBeatTask thread, each given this
 * manager. Incoming commands are looked up by number, and each one is handled on a new
 * MessageDispatcher thread. Outgoing traffic goes either over the command socket or to per-service
 * ports resolved through the channel-ready handler. init, closeSocket and release change the
 * shared flags under lock, and release resets the manager so that init can run again.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.common.utils.CommonTools;
import com.welvelia.libraries.message.MessageMgr;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.CommandType;
import com.welvelia.libraries.message.format.StreamMessage;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.message.handlers.HeartBeatHandler;
import com.welvelia.mobile.message.handlers.SocketReadyHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 消息管理器
 */
public class MobileMessageMgr extends MessageMgr {

	/**
	 * Number of open command channels. closeSocket closes only while it is above zero, and init
	 * starts a connection loop only when it is zero.
	 */
	int socketCount;

	/**
	 * Cleared by closeSocket and set through the unsynchronized setSocketOpened.
	 * sendAsyncCommandMessage and sendSyncServiceMessage refuse to send while it is false.
	 */
	boolean socketOpened;

	/**
	 * 指定当前的消息Socket是否处在命令接受状态。
	 */
	boolean receiving = true;

	/**
	 * 接收Socket是否运行的标志。当发送了Socket关闭命令之时，该指该为false
	 * 
	 */
	boolean running = true;

	/**
	 * Null until init runs, so fireTerminalDisconnected, registerLinkCallback,
	 * unregisterLinkCallback and release all need init to have run first with a non-null set.
	 */
	private Set linkCallbacks = null;

	Socket socket;

	/**
	 * Keyed by Long message ID: sendStreamMessage adds entries and getMessageCallback looks them
	 * up.
	 */
	private Map streamCallbacks = new HashMap();

	/**
	 * 消息管理器是否初始化成功
	 */
	boolean initialized = false;

	/**
	 * 服务器端主机地址
	 */
	String host;

	/**
	 * 服务器端指定端口。 需要注意的是，主板程序可能会指定其他的服务地址端口号。该参数只代表了所有服务开放的基础端口。
	 */
	int port;

	/**
	 * 消息处理器
	 */
	private Map messageHandlers;

	/**
	 * 同步锁
	 */
	Object lock;
	
	//服务注册端口
	private SocketReadyHandler portRegistry;

	// The loops started by the latest init; older ones stop when they see they were replaced.
	ConnectionLoop loop;
	HeartBeatTask heartBeat;
	

	/**
	 * Private constructor, so the only instance comes from getInstance().
	 */
	private MobileMessageMgr() {
		Log.d("TAG.acme.MobileMessageMgr", "inited = false;");
		socketCount = 0;
		socketOpened = false;
		messageHandlers = new HashMap();
		// A single monitor per instance, which init, closeSocket and release all synchronize on.
		lock = new Object();

	}

	/**
	 * 查找服务端端口
	 */
	private int lookupServicePort(String serviceName) {
		// Uses the SocketReadyHandler created in init, so it needs init first; every caller checks
		// initialized before reaching this. Callers treat a result of 0 as an unknown service.
		return portRegistry.getPort(serviceName);
	}

	/**
	 * A messageId of 0 means "none", and the message keeps whatever ID CommandMessage assigns by
	 * default. For example, (0, cmd, "x") gives body "x" with the default ID, while (7, cmd, "x")
	 * sets ID 7.
	 */
	private static CommandMessage buildCommandMessage(long messageId,
			int command, String msg) {
		CommandMessage commandMessage = new CommandMessage(command);
		commandMessage.setMessageBody(msg);
		if (messageId != 0) {
			commandMessage.setMessageId(messageId);
		}
		return commandMessage;
	}

	/**
	 * 关闭客户端Socket
	 */
	final void closeSocket() {
		Log.d("TAG.acme.MobileMessageMgr", "closeSocket ");
		// Nothing happens unless the socket is marked open and the count is positive. Checked and
		// counted down under the lock: the loop (link dropped) and release() may close at once.
		synchronized (lock) {
		if (socketOpened) {
			if (socketCount > 0) {
				try {
					// A socket that is null or not connected is not closed, but it still counts as
					// closed below.
					if (socket != null && socket.isConnected()) {
						socket.close();
					}
				} catch (IOException e) {
					// A close error is only logged; the count is still lowered and the socket
					// reference dropped.
					CommonTools.printException("TAG.acme.MobileMessageMgr", e,
							" SOCKET 关闭出错");
				}
				// Entering lock again here is allowed because Java monitors are reentrant, so this
				// does not deadlock.
				synchronized (lock) {
					socketCount--;
					socketOpened = false;
					socket = null;
				}
				Log.d("TAG.acme.MobileMessageMgr", "closeSocket, 当前命令通道数量："
						+ socketCount);
			} else {
				Log.w("TAG.acme.MobileMessageMgr", "CURRENT socketCount ="
						+ socketCount);
			}
		} else {
			Log.w("TAG.acme.MobileMessageMgr", "closeSocket, Socket not opened");
		}
		}
	}

	// Its own slot: MessageMgr.instance is shared with the terminal-side managers.
	private static MobileMessageMgr mobileInstance = null;

	/**
	 * Created on the first call and reused afterwards; release does not clear it, so a later init
	 * reuses the same manager.
	 */
	public static MobileMessageMgr getInstance() {
		if (mobileInstance == null) {
			mobileInstance = new MobileMessageMgr();
		}
		return mobileInstance;
	}

	/**
	 * 从Map中获取相应的流消息回调
	 */
	final IMessageCallback getMessageCallback(Long messageId) {
		// Returns null for an unknown ID. The key must be a Long, because an Integer with the same
		// value would not match the Long keys stored by sendStreamMessage.
		return (IMessageCallback) streamCallbacks.get(messageId);
	}

	/**
	 * 处理接收到的命令消息
	 */
	public void handleCommandMessage(BaseMessage bm, DataInputStream in,
			DataOutputStream out) {
		Log.i("TAG.acme.MobileMessageMgr", "handleCommandMessage for command:"
				+ bm.getCommand());
		Integer command = bm.getCommand();

		// The int command is autoboxed to Integer, which matches the keys stored by
		// registerMessageHandler.
		MobileMessageHandler handler = (MobileMessageHandler) messageHandlers
				.get(command);
		// Commands with no registered handler are dropped without notice. Each handled message
		// runs on its own new thread, so handlers can run concurrently and finish in any order.
		if (handler != null) {
			new Thread(new MessageDispatcher(this, handler, bm, in, out))
					.start();
		}
	}

	/**
	 * 初始化消息管理器：
	 * <p>
	 * 初始化所有的回调函数,然后创建并且打开命令通道，并启动心跳线程
	 * </p>
	 * 
	 * @param server
	 *            服务器端主机地址
	 * @param port
	 *            服务器端主机端口
	 * @param callbacks
	 *            初始化后面使用的各种回调函数
	 */
	public void init(String server, int port, Set callbacks) {
		synchronized (lock) {
			// Only the first call after construction or release has any effect; later calls are
			// ignored even when they pass a different host or port.
			if (!initialized) {
				initialized = true;
				running = true;
				receiving = true;
				Log.d("TAG.acme.MobileMessageMgr", "inited = true;");

				// The caller's own set is stored, not a copy, so register, unregister and release
				// all change that same set.
				linkCallbacks = callbacks;
				host = server;
				this.port = port;
				portRegistry = new SocketReadyHandler();

				// Because the map put overwrites, these replace any handlers already registered
				// for the same commands.
				registerMessageHandler(MessageCommands.T2M_SOCKET_CHANNEL_READY,
						portRegistry);
				registerMessageHandler(MessageCommands.T2M_HEART_BEAT,
						new HeartBeatHandler());
				registerMessageHandler(MessageCommands.T2M_RETURN,
						new ReturnedMessageHandler());

				portRegistry.setCallbacks(linkCallbacks);

				socket = null;
				// A new receiving loop starts only when no channel is marked open and the count is
				// zero; otherwise only the heartbeat is started below.
				if (socketOpened == false) {
					if (socketCount == 0) {
						loop = new ConnectionLoop(this);
						Thread receiver = new Thread(loop);
						receiver.start();
						Log.d("TAG.acme.MobileMessageMgr", "connectToTerminal, 当前命令通道数量："
								+ socketCount);
					} else {
						Log.w("TAG.acme.MobileMessageMgr", "CURRENT socketCount ="
								+ socketCount);
					}
				} else {
					Log.w("TAG.acme.MobileMessageMgr", "socket already open.");
				}

				// The heartbeat thread starts whether or not a connection loop was started above.
				heartBeat = new HeartBeatTask(this);
				new Thread(heartBeat).start();
			}
		}
	}

	public boolean isSocketOpened() {
		return socketOpened;
	}

	/**
	 * 命令通道断开时通知所有链路回调
	 */
	final void fireTerminalDisconnected() {
		// Notifies every link callback in the set's iteration order; this needs init to have set
		// linkCallbacks.
		for (Iterator it = linkCallbacks.iterator(); it.hasNext();) {
			((ILinkCallback) it.next()).terminalDisconnected();
		}
	}

	public void registerLinkCallback(ILinkCallback value) {
		linkCallbacks.add(value);
	}

	public void registerMessageHandler(int messageNumber,
			MobileMessageHandler handler) {
		// A second handler for the same command number replaces the first.
		messageHandlers.put(messageNumber, handler);
	}

	/**
	 * 程序退出处理
	 */
	public void release() {
		// The stop flags are cleared before the socket closes. initialized is reset last so that
		// init can run again, and init sets the flags again.
		synchronized (lock) {
			synchronized (lock) {
				running = false;
			}
			synchronized (lock) {
				receiving = false;
			}
			// closeSocket takes lock again, which the reentrant monitor allows.
			closeSocket();

			for (Iterator it = linkCallbacks.iterator(); it.hasNext();) {
				ILinkCallback callback = (ILinkCallback) it.next();
				unregisterLinkCallback(callback);
			}
			// This empties the very set the caller passed to init.
			linkCallbacks.clear();
			initialized = false;
		}
	}

	/**
	 * 发送异步命令消息
	 * <p>
	 * 向主板发送异步命令，通信链接为命令链接Socket
	 * </p>
	 * 
	 * @param messageId
	 *            当前命令指定的标识
	 * @param command
	 *            命令号
	 * @param msg
	 *            命令消息内容
	 */
	public void sendAsyncCommandMessage(long messageId, int command, String msg) {
		// Sending needs an initialized manager and an open command channel; if either is missing,
		// the message is logged and dropped, and the caller gets no error.
		if (!initialized) {
			Log.e("TAG.acme.MobileMessageMgr", "没有初始化。。。");
			return;
		}

		Log.i("TAG.acme.MobileMessageMgr", "command = " + command);
		Log.i("TAG.acme.MobileMessageMgr", "message = " + msg);

		if (socket == null || !socketOpened) {
		    Log.e("TAG.acme.MobileMessageMgr", "Socket 通道未建立");
			return;
		}

		CommandMessage cmd = buildCommandMessage(messageId, command, msg);
		try {
			// A new wrapper is made for each call around the socket's own stream, and flush pushes
			// the bytes out straight away.
			DataOutputStream out = new DataOutputStream(
					socket.getOutputStream());
			out.write(cmd.toByteArray());
			out.flush();
		} catch (IOException ioe) {
			Log.e("TAG.acme.MobileMessageMgr", ioe.getMessage());
			ioe.printStackTrace();
			// Any failure here tears down the command channel. Later sends then return at the
			// channel check, and init does not reopen it because initialized stays true.
			closeSocket();
		} catch (Exception e) {
			Log.e("TAG.acme.MobileMessageMgr", e.getMessage());
			Log.e("TAG.acme.MobileMessageMgr", Log.getStackTraceString(e));
			closeSocket();
		}
	}

	/**
	 * 向服务器的指定服务的流通道发送流消息
	 * 
	 * @param messageId
	 *            消息ID，非0时设置到消息中
	 * @param serviceName
	 *            发送至的服务名称
	 * @param messageBody
	 *            消息体内容
	 * @param command
	 *            指令
	 * @param input
	 *            输入流
	 */
	public void sendServiceStream(long messageId, String serviceName,
			String messageBody, int command, DataInputStream input) {
		if (!initialized) {
			Log.e("TAG.acme.MobileMessageMgr", "没有初始化。。。");
			return;
		}

		Log.i("TAG.acme.MobileMessageMgr", "sendServiceStream from service:"
				+ serviceName);

		Log.i("TAG.acme.MobileMessageMgr", "command = " + command);
		Log.i("TAG.acme.MobileMessageMgr", "message = " + messageBody);

		StreamMessage message = new StreamMessage();
		message.setCommand(command);
		if (messageId != 0) {
			message.setMessageId(messageId);
		}
		message.setMessageBody(messageBody);
		message.setStream(input);

		// This writes to the service's own port through a new sender, not over the command socket,
		// so it does not check the command channel.
		int servicePort = lookupServicePort(serviceName);
		// Port 0 means the service is unknown, and the message is only logged and dropped.
		if (servicePort == 0) {
			Log.e("TAG.acme.MobileMessageMgr", "未找到该服务" + serviceName + "数据端口");
		} else {
			new StreamMessageSender(host, servicePort).send(message);
		}
	}

	/**
	 * 向通信端口发送命令
	 */
	public void sendServiceText(long messageId, String serviceName, String msg,
			int command) {
		if (!initialized) {
			Log.e("TAG.acme.MobileMessageMgr", "没有初始化。。。");
			return;
		}

		Log.i("TAG.acme.MobileMessageMgr", "sendServiceTextMessage from service:"
				+ serviceName);
		Log.i("TAG.acme.MobileMessageMgr", "command = " + command);
		Log.i("TAG.acme.MobileMessageMgr", "message = " + msg);
		CommandMessage message = buildCommandMessage(messageId, command, msg);

		int servicePort = lookupServicePort(serviceName);
		if (servicePort == 0) {
			Log.e("TAG.acme.MobileMessageMgr", "未找到该服务" + serviceName + "数据端口");
		} else {
			// A new sender is made for each call with the host and the service's port; as in
			// sendServiceStream, the command channel is not checked.
			new CommandMessageSender(host, servicePort).send(message);
		}
	}

	/**
	 * 发送移动端（Android）的流信息
	 * 
	 * @param messageId
	 *            消息号，非0且有回调时登记该回调
	 * @param serviceName
	 *            指定发送至的服务器端
	 * @param messageBody
	 *            请求内容字符串
	 * @param command
	 *            命令号
	 * @param input
	 *            流数据输入
	 * @param callback
	 *            回调方法
	 */
	public void sendStreamMessage(long messageId, String serviceName,
			String messageBody, int command, DataInputStream input,
			IMessageCallback callback) {
		// The callback is stored before sending and stays stored even if the send is dropped
		// because of no init or an unknown port. An ID of 0 or a null callback stores nothing, and
		// a repeated ID replaces the earlier callback.
		if (messageId != 0 && callback != null) {
			streamCallbacks.put(new Long(messageId), callback);
		}
		sendServiceStream(messageId, serviceName, messageBody, command, input);
	}

	/**
	 * 同步发送服务消息，返回响应的消息体，失败时返回空字符串
	 */
	public String sendSyncServiceMessage(String serviceName, int command,
			String msg) {
		//判断是否已经初始化
		if (!initialized) {
			Log.e("TAG.acme.MobileMessageMgr", "Socket 没有初始化。。。");
			return "";
		}

		Log.i("TAG.acme.MobileMessageMgr", "sendAsyncCommandMessage from service:"
				+ serviceName);
		Log.i("TAG.acme.MobileMessageMgr", "command = " + command);
		Log.i("TAG.acme.MobileMessageMgr", "message = " + msg);

		// This requires the command channel to be open, even though the request itself goes to the
		// service's port below.
		if (socket == null || !socketOpened) {
			Log.e("TAG.acme.MobileMessageMgr", "Socket 命令通道未建立");
			return "";
		}

		CommandMessage message = new CommandMessage(command);
		// Unlike the messages made by buildCommandMessage, no message ID is set here.
		message.setCommandType(CommandType.BiWay);
		message.setMessageBody(msg);

		int servicePort = lookupServicePort(serviceName);
		if (servicePort == 0) {
			Log.e("TAG.acme.MobileMessageMgr", "未找到该服务" + serviceName + "数据端口");
			return "";
		}else {
		    Log.i("TAG.acme.MobileMessageMgr", "获取的Port号为："+servicePort);
        }

		BaseMessage response = new CommandMessageSender(host, servicePort)
				.sendAndReceive(message);
		// The same empty string is returned for no init, a closed channel, an unknown service and
		// a null response, so callers cannot tell these cases apart.
		String response_body = "";
		if (response != null) {
			response_body = response.getMessageBody();
		}
		return response_body;
	}

	/**
	 * An unsynchronized write to the flag that closeSocket, init and the send checks depend on.
	 */
	public void setSocketOpened(boolean socketOpened) {
		this.socketOpened = socketOpened;
	}

	/**
	 * Needs init to have set linkCallbacks first.
	 */
	public void unregisterLinkCallback(ILinkCallback callback) {
		linkCallbacks.remove(callback);
	}

}
