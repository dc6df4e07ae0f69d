/*
 * Callback contract for link state: the terminal and cloud links connecting or disconnecting, and
 * the terminal asking the application to exit.
 */
package com.welvelia.mobile.callback;

/**
 * OS、链路状态回调接口
 * 
 */
public interface ILinkCallback {

	public abstract void terminalConnected();

	public abstract void terminalDisconnected();

	public abstract void cloudConnected();

	public abstract void cloudDisconnected();

	/**
	 * 终端主动要求退出应用程序。
	 */
	public abstract void applicationExit();
}
