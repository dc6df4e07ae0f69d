/*
 * Base for services that talk to mobile applications through a separate communication service
 * reached over AIDL. onCreate binds that service to register and obtain a port, registers a
 * handler for M2T_RETURN replies, and listens for the READY broadcast so it can rebind; onDestroy
 * stops listening and unregisters. Commands go out one-way through sendOneWayB2RCommand, or
 * two-way through sendBiWayB2RCommand. A two-way caller blocks until ReturnedMessageWaiter puts
 * the matching reply into returnedMessages and notifies this object. Subclasses implement
 * receiveCommandText for text pushed by the communication layer, and registerMessageHandlers for
 * their own handlers.
 */
package com.welvelia.libraries.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.Log;

import com.welvelia.common.message.CommandIdGenerator;
import com.welvelia.common.utils.CommonTools;
import com.welvelia.libraries.IServiceConnectCallback;
import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.libraries.services.communication.ICommunicationService;
import com.welvelia.libraries.services.communication.ISocketServiceCallback;
import com.welvelia.terminal.message.ServiceMessageMgr;
import com.welvelia.terminal.message.TerminalMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p><b>描述：</b>通讯服务基础类，其他服务应继承此类，重写‘receiveCommandText’接口方法以处理相应命令.</p>
 *
 */
public abstract class YxSocketService extends YxService {
	final static String SERVICE_ACTION = "yingxin.terminal.services.communication.service";
	final static String SERVICE_PACKAGE = "yingxin.terminal.services.communication";

	/**
	 * Null until CommServiceRegisterCallback runs after binding, so a proxy call made before then
	 * throws NullPointerException; of the methods below, only sendBiWayB2RCommand catches it.
	 */
	ICommunicationService communicationService;
	/**
	 * Port assigned by the communication service at registration and passed to
	 * msgMgr.startListening.
	 */
	int port;

	/**
	 * Carries both an action and an explicit package, so binding targets the communication
	 * package.
	 */
	Intent serviceIntent = new Intent();

	private ReturnedMessageHandler returnedMessageHandler = new ReturnedMessageHandler();
	/**
	 * One instance for the service's lifetime, so unregistration passes the same callback object
	 * that registration used.
	 */
	final ISocketServiceCallback socketCallback = new SocketServiceCallback(this);

	/**
	 * Maps message ids to reply strings; keys are boxed Long values, so a lookup must use a long
	 * rather than an int to match.
	 */
	Map returnedMessages = new HashMap();
	private ReturnedMessageCallback returnedMessageCallback = new ReturnedMessageWaiter(this);
	protected ReturnedDataSender dataSender = new SocketDataSender(this);

	/**
	 * Set by CommServiceRegisterCallback once registration and listening have both succeeded.
	 */
	boolean registered = false;
	
	protected ServiceMessageMgr msgMgr;

	public YxSocketService() {
		serviceIntent.setAction(SERVICE_ACTION);
		serviceIntent.setPackage(SERVICE_PACKAGE);		
		
		// The manager comes from ServiceMessageMgr.getServiceMessageMgr() at construction, before
		// onCreate registers any handler on it.
		msgMgr = ServiceMessageMgr.getServiceMessageMgr();
		
		Log.d("TAG.welvelia.YxSocketService", "Bind to communication service");
	}

	public List getConnectedMobileClients() {
		List connectedMobileClients = null;
		try {
			connectedMobileClients = communicationService.getConnectedMobileClients();
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed remote call yields an empty list.
			connectedMobileClients = new ArrayList();
		}
		
		return connectedMobileClients;
	}

	public String getCurrentDriverNum() {
		String currentDriverNum = "";
		try {
			currentDriverNum = communicationService.getCurrentDriverNum();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return currentDriverNum;
	}
	
	@Override
    public void onCreate() {
		super.onCreate();
		
		// Binding is asynchronous, so registration and startListening happen later in
		// CommServiceRegisterCallback, and communicationService is still null when onCreate
		// returns.
		this.register();		
		
		// The callback is set before the handler is registered, so a reply routed to the handler
		// already has somewhere to go.
		returnedMessageHandler.setCallback(returnedMessageCallback);

		this.registerMessageHandler(MessageCommands.M2T_RETURN, returnedMessageHandler);
		
		broadCast = new ReadyReceiver(this);		
		
		IntentFilter filter = new IntentFilter();
    	filter.addAction("yingxin.terminal.services.communication.READY");
    	// The communication layer's READY broadcast triggers ReadyReceiver's rebind.
    	this.registerReceiver(broadCast, filter);
    	
    	String BroadcaseName = this.getPackageName()+".READY";
    	Log.d("TAG.welvelia.YxSocketService", "The BroadcaseName is " + BroadcaseName);
    	// Announces this service with a broadcast named after its package plus .READY, delivered
    	// only to receivers that hold the given permission.
    	this.sendBroadcast(new Intent(BroadcaseName), "com.welvelia.service.SERVICE_STARTED");	
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		
		// Stops the port listener, then unregisters through the last stored connection.
		msgMgr.stopListening();
		this.unregister();
	}

	/**
	 * <p><b>描述：</b>接收服务通讯层接收到的需要处理的文本消息.</p>
	 * @param messageText 服务通讯层接收的文本消息
	 */
	public abstract void receiveCommandText(String messageText);

	/**
	 * <p><b>描述：</b>服务向通讯层注册，确定端口.</p>
	 */
	protected void register() {
		IServiceConnectCallback regcallBack = new CommServiceRegisterCallback(this);
		Log.d("TAG.welvelia.YxSocketService", "before bindService");
		this.bindService(serviceIntent, Context.BIND_AUTO_CREATE, regcallBack);
		Log.d("TAG.welvelia.YxSocketService", "after bindService");
	}

	/**
	 * <p><b>描述：</b>注册服务通讯层用于接收到数据信息处理的类.</p>
	 * @param handler 数据信息处理类
	 */
	 public void registerMessageHandler(int command, TerminalMessageHandler handler) {
		 msgMgr.registerMessageHandler(command, handler);
	 }

	/**
	 * <p><b>描述：</b>通过该接口将用于数据处理的具体实现类注册到服务通讯层.</p>
	 */
	protected abstract void registerMessageHandlers();

	/**
	 * <p><b>描述：</b>向手机应用发送双向交互的文本消息命令数据.</p>
	 * @param commandId 命令ID
	 * @param commandText 命令文本数据
	 */
	public String sendBiWayB2RCommand(String commandId, int command, String commandText) {
		try {
			// This id is the key under which ReturnedMessageWaiter will store the reply.
			long msgId = CommandIdGenerator.generatorId();
			// A false result returns null at once, without waiting for any reply.
			if (communicationService.receiveSyncCommandText(this.getServiceId(), commandId, msgId, command, commandText) == false) {
				return null;
			}

			Log.d("TAG.welvelia.YxSocketService", "Thread waiting.");
			// Waits up to 8 seconds on this service's monitor, which ReturnedMessageWaiter
			// notifies, until this message's reply is in the map; a reply stored before waiting
			// began ends the wait at once.
			synchronized (this) {
				try {
					// If another caller's reply wakes this thread after 3000 ms, left becomes
					// about 5000 and the loop waits for the rest; the left > 0 test keeps it from
					// calling wait(0), which would wait without limit.
					long deadline = System.currentTimeMillis() + 8000;
					long left = 8000;
					while (left > 0 && !returnedMessages.containsKey(msgId)) {
						this.wait(left);
						left = deadline - System.currentTimeMillis();
					}
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, and the code then reads the map as it
					// would after a timeout.
					CommonTools.printException("TAG.welvelia.YxSocketService", e, "sendBiWayB2RCommand wait 异常");
				}
			}
			Log.d("TAG.welvelia.YxSocketService", "Thread wakeup.");
			
			String returnedMessage = (String)returnedMessages.get(msgId);
			Log.d("TAG.welvelia.YxSocketService", "returnedMessage=" + returnedMessage);
			// A reply that was found is removed so the map does not keep it; no reply after a
			// timeout or interrupt gives null.
			if (returnedMessage != null) {
				synchronized (returnedMessages) {
					returnedMessages.remove(msgId);
				}
			} else {
				return null;
			}
			
			return returnedMessage;
		} catch (RemoteException e) {
			Log.e("TAG.welvelia.YxSocketService", e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			// This also catches the NullPointerException thrown when communicationService is not
			// yet bound.
			Log.e("TAG.welvelia.YxSocketService", e.getMessage());
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * <p><b>描述：</b>向手机应用发送单项文本命令指令.</p>
	 * @param commandId 命令ID
	 * @param commandText 命令文本
	 */
	public void sendOneWayB2RCommand(String commandId, int command, String commandText) {
		try {
			// One-way: returns as soon as the remote call does, without waiting for a reply.
			communicationService.receiveCommandText(this.getServiceId(), commandId, command, commandText);
		} catch (RemoteException e) {
			CommonTools.printException("TAG.welvelia.YxSocketService", e, "sendOneWayB2RCommand FAILED");
		}
	}

	public void setCurrentDriverNum(String driverNum) {
		try {
			communicationService.setCurrentDriverNum(driverNum);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setMobileDriver(String driverNum, boolean isDriver) {
		try {
			communicationService.setMobileDriver(driverNum, isDriver);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setMobileHost(String hostNum, boolean isHost) {
		try {
			communicationService.setMobileHost(hostNum, isHost);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p><b>描述：</b>服务注销.</p>
	 */
	protected void unregister() {
		IServiceConnectCallback unregcallBack = new CommServiceUnregisterCallback(this);
		// Calls the unregister callback directly with the current connection's binder, then
		// unbinds that same connection.
		unregcallBack.serviceBound(connection.getBoundservice());
		this.unbindService(connection);
	}
}
