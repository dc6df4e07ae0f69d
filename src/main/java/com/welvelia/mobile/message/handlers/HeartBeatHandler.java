package com.welvelia.mobile.message.handlers;

import android.util.Log;

import com.welvelia.mobile.message.MobileMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * This class is a handler for <code>CommandMessage</code> which handle heart beat message from terminal.
 * It simply logs the message and returns nothing.
 */
public final class HeartBeatHandler extends MobileMessageHandler
{

    /**
     * A heart beat gets no reply, so dis and dos are not used.
     */
    @Override
    public final void handleMessage (long messageId, String messageBody, DataInputStream dis, DataOutputStream dos)
    {
        Log.i ("TAG.welvelia.HeartBeatHandler", "handleMessage, messageId=" + messageId);
        Log.i ("TAG.welvelia.HeartBeatHandler", "handleMessage, message=" + messageBody);
    }
}
