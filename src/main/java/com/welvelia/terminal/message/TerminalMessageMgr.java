/*
 * Routes incoming command messages to handlers by integer command code. registerMessageHandler
 * stores one handler per code, and handleCommandMessage looks up each packet's code and runs the
 * matching handler on a new thread. Packets whose code has no handler are logged and dropped.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.libraries.message.MessageMgr;
import com.welvelia.libraries.message.format.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TerminalMessageMgr extends MessageMgr {

	/**
	 * Maps a boxed command code to a TerminalMessageHandler; registering a code again replaces the
	 * earlier handler.
	 */
	private Map handlers;
	protected TerminalMessageMgr() {
		Log.d(tag, "TerminalMessageMgr()");
		handlers = new HashMap();
	}
	
	public void handleCommandMessage(String ip, BaseMessage packet, DataInputStream dis, DataOutputStream dos, IStreamSocketCallback streammesscallback) {
		if (packet == null) {
			Log.e(tag, "待处理的消息对象为null。");
			return;
		}
		Log.i(tag, "handleCommandMessage for command:" + packet.getCommand());
		Integer cmd = packet.getCommand();
		TerminalMessageHandler handler = (TerminalMessageHandler) handlers.get(cmd);
		if(handler != null){
			// Each packet gets its own thread, so handlers for several packets can run at the same
			// time.
			new Thread(new CommandRunnable(this, handler, ip, packet, dis, dos,streammesscallback)).start();
		}else{
			Log.d(tag, "未找到对应的Handler");
		}
	}
	
    public void registerMessageHandler(int command, TerminalMessageHandler handler){
		handlers.put(command, handler);
    }

	
}
