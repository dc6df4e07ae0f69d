package com.welvelia.terminal.message;

/**
 * Represents the callback of processing the socket inputs
 */

// 处理套接字输入的回调实现
public abstract interface IStreamSocketCallback {

	/**
	 * 流回调定义。
	 */
	public void streamFinished();
	
}
