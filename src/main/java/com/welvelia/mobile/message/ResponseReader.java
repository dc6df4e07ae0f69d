/*
 * Background reader for CommandMessageSender.sendAndReceive. It reads one reply frame from the
 * sender's socket, stores it in the sender's response field, then notifies the sender's monitor.
 * The notify is in finally, so the waiting thread wakes early even when the read throws. If the
 * socket is already null or closed, the thread returns without notifying and the sender waits out
 * its full timeout.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.libraries.message.format.BaseMessage;

import java.io.DataInputStream;
import java.io.IOException;

final class ResponseReader extends Thread {
    private CommandMessageSender owner;

    ResponseReader(CommandMessageSender commandMessageSender) {
        super();
        owner = commandMessageSender;
    }

    @Override
    public final void run() {
        try {
            if (owner.socket == null || owner.socket.isClosed()) {
                Log.e("TAG.welvelia.CommandMessageSender", "This socket has been closed.");
                return;
            }
        } catch (Exception e) {
            Log.e("TAG.welvelia.CommandMessageSender", e.getMessage());
            Log.e("TAG.welvelia.CommandMessageSender", e.getStackTrace().toString());
            return;
        }

        try {
            /** 拿到输入流 */
            Log.d("TAG.welvelia.CommandMessageSender", "Input stream handler is ready to read.");
            DataInputStream commandIn = new DataInputStream(owner.socket.getInputStream());

            BaseMessage response = AsyncMessageSender.readMessage(commandIn);

            // Closing a socket's input stream closes the socket itself, so the connection cannot
            // be used again after this.
            commandIn.close();
            owner.response = response;
        } catch (IOException e) {
            Log.e("TAG.welvelia.CommandMessageSender", "");
            Log.e("TAG.welvelia.CommandMessageSender", e.getStackTrace().toString());
        } finally {
            synchronized (owner) {
                owner.notify();
                Log.d("TAG.welvelia.CommandMessageSender", "NOTIFY");
            }
        }
    }
}
