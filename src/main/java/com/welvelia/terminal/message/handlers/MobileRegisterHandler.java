/*
 * Registers a mobile device from a JSON message body by reading nickName, phoneNumber and
 * macAddress. It records the phone number against the sender's peer address in
 * CommunicationMessageMgr, then stores a MobileDevice built from the three fields there. Nothing
 * is written back to the peer.
 */
package com.welvelia.terminal.message.handlers;

import android.util.Log;

import com.welvelia.common.bean.MobileDevice;
import com.welvelia.terminal.message.CommunicationMessageMgr;
import com.welvelia.terminal.message.IStreamSocketCallback;
import com.welvelia.terminal.message.TerminalMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.sf.json.JSONObject;

public final class MobileRegisterHandler extends TerminalMessageHandler{


	@Override
	public final void handleMessage(String peerAddress, long messageId,String messageBody, DataInputStream input, DataOutputStream output,
			IStreamSocketCallback callback) {

		Log.d(tag, "Receive  MobileRegister message from:" + peerAddress);
		
		try {
			JSONObject json = JSONObject.fromString(messageBody);
			String nickName = json.getString("nickName");
			String phoneNumber = json.getString("phoneNumber");
			String macAddress = json.getString("macAddress");
			
			Log.d(tag, "Handle MobileRegister for " +peerAddress + " :"+ json.toString());
			// The phone-to-address pair is stored before the device record, so a failure after
			// this point leaves the pair recorded without device info.
			CommunicationMessageMgr.getInstance().addPairOfPhoneNumberIP(phoneNumber, peerAddress);
			
			Log.d(tag, "addPairOfPhoneNumberIP for " +peerAddress + " :"+  phoneNumber);
			
			MobileDevice mobileDevice = new MobileDevice();
			mobileDevice.setNickName( nickName);
			mobileDevice.setPhoneNumber(phoneNumber);
			mobileDevice.setMacAddress( macAddress);
			
			CommunicationMessageMgr.getInstance().addMobileDeviceInfo(mobileDevice);
			Log.d(tag, "addMobileDeviceInfo for " +peerAddress + " :"+ phoneNumber);
			
		} catch (Exception e) {
			// Any exception, for example from parsing the body, is only logged. The message is
			// dropped and the peer gets no reply.
			Log.e(tag, e.getMessage());
			e.printStackTrace();
		}

	}

	

}
