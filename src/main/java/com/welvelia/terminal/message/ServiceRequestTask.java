/*
 * Carries one accepted service request to ServiceMessageMgr.handleCommandMessage on a separate
 * thread, so a slow handler does not hold up the accept loop. owner.owner is the listening task's
 * ServiceMessageMgr, and dis is null unless the message is a stream.
 */
package com.welvelia.terminal.message;

import com.welvelia.libraries.message.format.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 将一条服务请求交给服务消息管理器处理。
 */

final class ServiceRequestTask implements Runnable {

	private ServiceListenTask owner;
	private final String remoteHost;
	private final BaseMessage request;
	private final DataInputStream dis;
	private final DataOutputStream dos;
	private final IStreamSocketCallback callback;

	ServiceRequestTask(ServiceListenTask owner, String remoteHost,
			BaseMessage request, DataInputStream dis, DataOutputStream dos,
			IStreamSocketCallback callback) {
		this.owner = owner;
		this.remoteHost = remoteHost;
		this.request = request;
		this.dis = dis;
		this.dos = dos;
		this.callback = callback;
	}

	@Override
	public final void run() {
		this.owner.owner.handleCommandMessage(this.remoteHost, this.request,
				this.dis, this.dos, this.callback);
	}

}
