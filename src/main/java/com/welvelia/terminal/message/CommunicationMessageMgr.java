/*
 * Manages the terminal's command channel to phones and PCs. init starts a CommandSocketMgr and
 * registers handlers for heartbeat and client-registration messages. Phones are addressed by
 * number, which sendCommand maps to an IP through a static table filled by addPairOfPhoneNumberIP.
 * That table and the device set are shared with ChannelBrokenRelay, which prunes them when a
 * channel breaks. init must run before the methods that delegate to commandSocket, because that
 * field is null until then.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.common.bean.MobileDevice;
import com.welvelia.libraries.message.MessageMgr;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.terminal.message.handlers.LoggingMessageHandler;
import com.welvelia.terminal.message.handlers.MobileRegisterHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 终端和PC/手机之间的通信消息管理。包括监听来自PC/手机的连接请求，
 * 获得业务模块监听的端口等等
 */
public class CommunicationMessageMgr extends TerminalMessageMgr {
	private boolean initialized = false;
	private CommandSocketMgr commandSocket;
	/**
	 * Static and shared with ChannelBrokenRelay; writers lock on the map itself.
	 */
	static Map phoneToIpMap = new HashMap(); // map: PhoneNumber --- IP

	static Set mobileDevices = new HashSet(); // Set : MobileDevice
	IDataChannelCallback dataChannelCallback;

	private CommunicationMessageMgr() {
	}

	public static CommunicationMessageMgr getInstance() {
		return getCommunicationMessageMgr();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, cast from the
	 * inherited instance field.
	 */
	public static CommunicationMessageMgr getCommunicationMessageMgr() {
		if (instance == null) {
			instance = new CommunicationMessageMgr();
		}
		return (CommunicationMessageMgr) instance;
	}

	public void addMobileDeviceInfo(MobileDevice mDevice) {
		synchronized (mobileDevices) {
			mobileDevices.add(mDevice);
		}
		Log.d(tag, "addMobileDeviceInfo :" + mDevice.toString());
	}

	/**
	 * 添加phone number 和 IP的对应关系
	 */
	public void addPairOfPhoneNumberIP(String phoneNumber, String IP) {
		synchronized (phoneToIpMap) {
			phoneToIpMap.put(phoneNumber, IP);
		}
		Log.d(tag, "addPairOfPhoneNumberIP for " + phoneNumber + " and " + IP);
	}

	/**
	 * 关闭消息接收和发送通道
	 */
	public void closeMessage() {
		commandSocket.closeServerSocket();
	}

	/**
	 * 根据服务名称获取业务服务开启的端口号。
	 * 
	 * @param service 服务名称
	 */
	public int getBusinessPort(String service) {
		return commandSocket.getBusinessPort(service);
	}

	public OutputSocketHandler getOutputSocketHandler(String clientIP) {
		return commandSocket.getOutputSocketHandler(clientIP);
	}

	/**
	 * 消息管理初始化，包括启动命令套接字管理线程，注册消息分发所需要的处理器
	 */
	public void init(int port, IDataChannelCallback callback) {
		Log.d(tag, "Init Command Socket.");
		dataChannelCallback = callback;
		// The relay sits between the socket manager and the caller's callback. The caller is
		// therefore told of a break by phone number, after the static tables have been cleaned.
		commandSocket = new CommandSocketMgr(port, new ChannelBrokenRelay(this));
		commandSocket.start();

		// 注册消息分发器
		registerMessageHandler(MessageCommands.M2T_HEART_BEAT,
				new LoggingMessageHandler());

		// 注册消息分发器
		registerMessageHandler(MessageCommands.M2T_REGISTER_CLIENT,
				new MobileRegisterHandler());

		Log.d(tag, "Init CommunicationMessageMgr.");
	}

	/**
	 * 发送命令消息到指定的PC/手机。
	 */
	public void sendCommand(String phoneNumber, CommandMessage message) {

		String clientIP = (String) phoneToIpMap.get(phoneNumber);
		if (clientIP == null || clientIP == "") {
			Log.e(tag, "Can't get the Ip according to phoneNumber" + phoneNumber);
		} else {
			Log.d(tag, "The Ip is :" + clientIP + ", according to the phoneNumber:"
					+ phoneNumber);
		}
		// Forwards even when no IP was found. The socket manager then waits about three seconds
		// for a handler under a null key before giving up.
		commandSocket.sendCommand(clientIP, message);
	}
}
