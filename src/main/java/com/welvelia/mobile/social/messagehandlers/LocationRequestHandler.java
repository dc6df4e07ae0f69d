/*
 * Handles an incoming location request. It parses the message text as JSON, reads its phoneNumber
 * field and asks the MobilePositionMgr singleton to locate that user. The callback passed along
 * ignores finish, reply and timeout, so no result ever comes back through this handler. The stream
 * arguments are never used.
 */
package com.welvelia.mobile.social.messagehandlers;

import android.util.Log;

import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.social.MobilePositionMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.sf.json.JSONObject;

public class LocationRequestHandler extends MobileMessageHandler {

    private static final String TAG = "TAG.welvelia.LocationRequestHandler";

    public LocationRequestHandler() {

    }

    @Override
    public void handleMessage(long retMessageId, String message, DataInputStream is, DataOutputStream os) {
        Log.d(TAG, "LocationRequestHandler.handleMessage");
        Log.d(TAG, "Received message is: " + message);
        try {
            // Malformed JSON or a missing phoneNumber key throws here and lands in the catch, so
            // the request is only logged and then dropped.
            JSONObject jsonobj = JSONObject.fromString(message);
            String requestLocationPhoneNum = jsonobj.getString("phoneNumber");
            Log.i(TAG, "requestLocationPhoneNum = '" + requestLocationPhoneNum + "'");

            MobilePositionMgr.getInstance().requestUserLocation(requestLocationPhoneNum, new IMessageCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void messageReturned(String msg) {

                }

                @Override
                public void onTimeOut() {

                }
            });
            Log.i(TAG, "MobilePositionMgr.getInstance().requestUserLocation finished");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
