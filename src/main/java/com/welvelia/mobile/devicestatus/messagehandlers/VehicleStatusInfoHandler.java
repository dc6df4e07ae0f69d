/*
 * Message handler whose handleMessage body is empty, so a command routed to it is consumed with no
 * effect.
 */
package com.welvelia.mobile.devicestatus.messagehandlers;

import com.welvelia.mobile.message.MobileMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class VehicleStatusInfoHandler extends MobileMessageHandler {

	@Override
	public void handleMessage(long messageId, String messageBody,
			DataInputStream in, DataOutputStream out) {
	}

}
