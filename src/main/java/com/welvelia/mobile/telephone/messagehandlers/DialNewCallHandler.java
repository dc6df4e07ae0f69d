/*
 * Handles one incoming message by parsing its JSON body and handing the phone number to the
 * singleton telephony manager. Nothing is written to the streams, and the message id is not used.
 */
package com.welvelia.mobile.telephone.messagehandlers;

import android.util.Log;

import com.welvelia.common.message.PhoneInfoKeys;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.sf.json.JSONObject;

/**
 * Terminal 1105: dial the number of the body {"phoneNumber":"xxx"}. The phone callbacks place the
 * call.
 */
public class DialNewCallHandler extends MobileMessageHandler {

    private static final String TAG = "TAG.welvelia.DialNewCallHandler";

    @Override
    public void handleMessage(long messageId, String messageBody, DataInputStream in, DataOutputStream out) {
        Log.d(TAG, "Received message is: " + messageBody);
        // Parse or dial failures are only logged, so a bad request is dropped and no reply goes
        // back.
        try {
            JSONObject jsonobj = JSONObject.fromString(messageBody);
            MobileTelephonMgr.getInstance().requestNewCall(jsonobj.getString(PhoneInfoKeys.PHONE_NUMBER));
        } catch (Exception e) {
            Log.e(TAG, "Dial request failed: " + e);
        }
    }
}
