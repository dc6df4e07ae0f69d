/*
 * Contract for writing a reply, tied to an incoming message id, onto a client's output stream.
 */
package com.welvelia.libraries.services;

import java.io.DataOutputStream;

public interface ReturnedDataSender {
	/**
	 * <p><b>描述：</b>通过流发送数据给发来消息的用户.</p>
	 */
	public void sendData(long messageId, String messageBody, DataOutputStream stream);
}
