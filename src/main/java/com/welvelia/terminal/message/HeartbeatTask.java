/*
 * Runs forever on its own thread. Each round it sends one shared T2M_HEART_BEAT command to every
 * IP in the socket manager's output handler map, then sleeps 60 seconds.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.libraries.message.commands.MessageCommands;
import com.welvelia.libraries.message.format.CommandMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 定义了通信套接字的心跳检测任务，每隔60秒向所有已连接的设备发送心跳命令消息，以维持套接字的连接活动状态。
 */

final class HeartbeatTask implements Runnable {
	private CommandSocketMgr commandSocket;
	// 构造方法
	HeartbeatTask(CommandSocketMgr commandSocket) {
		this.commandSocket = commandSocket;
	}
	
	@Override
	public final void run() {
		// 生成心跳包CommandMessage
		CommandMessage outMsg = new CommandMessage(MessageCommands.T2M_HEART_BEAT);
		
		// 获得从命令通道管理器中获得命令通道处理器套接字
		while(true){			
			Set keys;
			synchronized (commandSocket.outputHandlers) {
				// Copies the keys under the map's lock, so handlers added or removed during
				// sending cannot disturb the iteration.
				keys = new HashSet(commandSocket.outputHandlers.keySet());
			}
			Iterator keyIter = keys.iterator();
			while(keyIter.hasNext()){
				String key = (String)keyIter.next();
				// Each IP whose handler disappeared since the copy costs about three seconds
				// inside sendCommand, which delays the next round.
				commandSocket.sendCommand(key, outMsg);
				Log.d("TAG.welvelia.terminal.CommandMessageMgr", "Send heartbeat to "+key);
			}
				
	    	try {
				// An interrupt only shortens this wait; the loop continues.
				Thread.sleep(1000 * 60);
			} catch (InterruptedException e) {
				Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getMessage());
				Log.e("TAG.welvelia.terminal.CommandMessageMgr", e.getStackTrace().toString());
			}
	    }
	    
	}// end public final void run()

}
