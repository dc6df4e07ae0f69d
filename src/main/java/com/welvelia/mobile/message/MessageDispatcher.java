/*
 * Wraps one received message and its connection streams in a Runnable so a MobileMessageHandler
 * can process it off the reading thread. run passes only the message id and body to handleMessage,
 * together with the streams the handler may use to reply.
 */
package com.welvelia.mobile.message;

import com.welvelia.libraries.message.format.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class MessageDispatcher implements Runnable {
    private final MobileMessageHandler handler;
    private final BaseMessage          message;

    private final DataInputStream      input;
    private final DataOutputStream     output;

    MessageDispatcher(MobileMessageMgr owner, MobileMessageHandler handler, BaseMessage message,
            DataInputStream input, DataOutputStream output) {
        this.handler = handler;
        this.message = message;
        this.input = input;
        this.output = output;
    }

    @Override
    public final void run() {
        handler.handleMessage(message.getMessageId(), message.getMessageBody(), input, output);
    }
}
