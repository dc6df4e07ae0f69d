/*
 * Forwards the terminal's hang-up request to the telephony manager given at construction, ignoring
 * the body and the streams.
 */
package com.welvelia.mobile.telephone.messagehandlers;

import android.util.Log;

import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Terminal 1102: the incoming call was declined on the terminal; the phone callbacks hang up.
 */
public class HangUpCallHandler extends MobileMessageHandler {

    private static final String TAG = "TAG.welvelia.HangUpCallHandler";

    /**
     * Injected, unlike the singleton lookup the sibling handlers use. It must be non-null before
     * the first message arrives.
     */
    private MobileTelephonMgr mTelephonMgr;

    public HangUpCallHandler(MobileTelephonMgr telephonMgr) {
        mTelephonMgr = telephonMgr;
    }

    @Override
    public void handleMessage(long messageId, String messageBody, DataInputStream in, DataOutputStream out) {
        Log.d(TAG, "Hang up requested by the terminal.");
        // Failures are logged and swallowed, so this handler never throws back into its caller.
        try {
            mTelephonMgr.incomingCallRejected();
        } catch (Exception e) {
            Log.e(TAG, "Hang up failed: " + e);
        }
    }
}
