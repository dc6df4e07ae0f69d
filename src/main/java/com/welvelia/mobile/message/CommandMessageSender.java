/*
 * Adds two one-shot request styles on top of AsyncMessageSender; each uses the socket opened by
 * the constructor once and then closes it. send writes a frame and closes the socket.
 * sendAndReceive writes a frame, starts a ResponseReader on the same socket and waits on this
 * object's monitor until the reader notifies or the timeout passes. It then returns whatever the
 * reader stored in response.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.common.utils.WelveliaConstants;
import com.welvelia.libraries.message.format.BaseMessage;
import com.welvelia.libraries.message.format.CommandMessage;

import java.io.IOException;
import java.io.OutputStream;

public final class CommandMessageSender extends AsyncMessageSender {
    /**
     * Written by the ResponseReader thread before it notifies. It stays null when no reply
     * arrives, the reply is all zeros, or the wait times out.
     */
    BaseMessage response = null;

    public CommandMessageSender(String host, int port) {
        super(host, port);
    }

    /**
     * Writes one frame to the service port and closes the connection.
     */
    public final void send(CommandMessage commandMessage) {
        super.sendCommandMessage(commandMessage);
        try {
            socket.close();
        } catch (IOException e) {
            Log.e("TAG.welvelia.CommandMessageSender", "Socket close failed, " + e.getMessage());
        }
    }

    public final BaseMessage sendAndReceive(CommandMessage commandMessage) {
        super.sendCommandMessage(commandMessage);
        OutputStream socketOut = null;

        try {
            /** 拿到socket的OutputStream */
            socketOut = socket.getOutputStream();
            // The reader is started before the wait so that its notify, sent from its finally
            // block, wakes this thread after both success and failure.
            new ResponseReader(this).start();

            synchronized (this) {
                try {
                    // Waits at most MAX_THREAD_WAIT ms. An interrupt is logged, and the method
                    // goes on to the cleanup below.
                    wait(WelveliaConstants.MAX_THREAD_WAIT);
                } catch (InterruptedException e) {
                    Log.e("TAG.welvelia.CommandMessageSender", e.getMessage());
                    Log.e("TAG.welvelia.CommandMessageSender", e.getStackTrace().toString());
                }
            }
            Log.d("TAG.welvelia.CommandMessageSender", "thread has wakeup");
        } catch (IOException e) {
            Log.e("TAG.welvelia.CommandMessageSender", "Send stream message failed, " + e.getMessage());
        } finally {
            // Closing the output stream and the socket also ends any read the reader thread is
            // still blocked in.
            if (socketOut != null) {
                try {
                    socketOut.close();
                } catch (IOException e) {
                    Log.e("TAG.welvelia.CommandMessageSender", "Output stream close failed, " + e.getMessage());
                    Log.e("TAG.welvelia.CommandMessageSender", e.getStackTrace().toString());
                }
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e("TAG.welvelia.CommandMessageSender", "Socket close failed, " + e.getMessage());
                Log.e("TAG.welvelia.CommandMessageSender", e.getStackTrace().toString());
            }
        }

        return response;
    }
}
