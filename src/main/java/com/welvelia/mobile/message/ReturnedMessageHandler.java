/*
 * Delivers a reply to whoever registered for it. The message id is the key for looking up an
 * IMessageCallback in the MobileMessageMgr singleton, and the body is passed to that callback's
 * messageReturned. A message with no registered callback is only logged.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ReturnedMessageHandler extends MobileMessageHandler {
    @Override
    public final void handleMessage(long messageId, String messageBody, DataInputStream in, DataOutputStream out) {
        Log.i("TAG.welvelia.ReturnedMessageHandler", "handleMessage, messageId=" + messageId);
        Log.i("TAG.welvelia.ReturnedMessageHandler", "handleMessage, message=" + messageBody);

        IMessageCallback callback = MobileMessageMgr.getInstance().getMessageCallback(Long.valueOf(messageId));
        if (callback != null) {
            callback.messageReturned(messageBody);
        }
    }
}
