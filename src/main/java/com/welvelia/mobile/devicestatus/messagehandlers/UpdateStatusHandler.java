/*
 * Message handler that logs the incoming body and, when the body is non-null, hands the raw text
 * to the callback given at construction. The message ID and both streams are ignored. A null
 * callback is allowed: the body is then only logged and parsed.
 */
package com.welvelia.mobile.devicestatus.messagehandlers;

import android.util.Log;

import com.welvelia.mobile.callbacks.UpdateStatusCallback;
import com.welvelia.mobile.message.MobileMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.sf.json.JSONObject;

public class UpdateStatusHandler extends MobileMessageHandler {


	private UpdateStatusCallback callback;
	
	public UpdateStatusHandler(UpdateStatusCallback callback){
		this.callback = callback;
	}
	@Override
	public void handleMessage(long messageId, String messageBody,
			DataInputStream in, DataOutputStream out) {
		Log.i("handleMessage", "" + messageBody);
		if(messageBody!=null)
		{
			// The parsed object is discarded. Because parsing runs before the callback, any
			// exception it throws escapes and onComplete is not reached.
			JSONObject.fromString(messageBody);
			if (this.callback!=null) {
				this.callback.onComplete(messageBody);
			}
			
		}

	}

}
