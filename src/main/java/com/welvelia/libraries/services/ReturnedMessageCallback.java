/*
 * Receives a mobile application's reply text together with the id of the message it answers.
 */
package com.welvelia.libraries.services;

/**
 * <p><b>描述：</b>服务通讯层发送数据给手机应用，等待到手机应用返回消息之后的回调处理.</p>
 *
 */
interface ReturnedMessageCallback {
	public void onReturnedMessage(long messageId, String message);
}
