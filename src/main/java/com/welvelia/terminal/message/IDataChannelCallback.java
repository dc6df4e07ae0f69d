package com.welvelia.terminal.message;

/**
 * 表示一个输入输出回调对象接口定义。
 */
public interface IDataChannelCallback {
	/**
	 * 套接字连接异常时间处理。
	 * 
	 * @param ip 相关的IP地址。
	 */
	public void channelBroken(String ip) ;
}
