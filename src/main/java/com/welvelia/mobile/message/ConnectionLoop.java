/*
 * Runs on its own thread and shares connection state with MobileMessageMgr. It writes
 * manager.socket, and under manager.lock writes socketOpened and socketCount; it reads receiving,
 * initialized, host, port and loop. Each pass closes any old socket and connects. It then reads
 * frames with AsyncMessageSender.readMessage and hands each one, with the socket streams, to
 * handleCommandMessage until a read fails. Every pass ends with a 3-second pause before the next
 * attempt.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.libraries.message.format.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Keeps the command socket to the terminal open: connects, reads and dispatches incoming
 * messages, and reconnects after a failure for as long as the manager is receiving.
 */
final class ConnectionLoop implements Runnable {
    private MobileMessageMgr manager;
    /**
     * Counts passes since the last successful connect; it is reset to 0 on connect and is only
     * logged.
     */
    private int              disconnectCount;

    ConnectionLoop(MobileMessageMgr owner) {
        manager = owner;
        disconnectCount = 0;
    }

    @Override
    public final void run() {
        // Stops when receiving is cleared or when the manager installs a different loop, so
        // starting a replacement retires this one after its current pass.
        while (true == manager.receiving && manager.loop == this) {
            try {
                if (false == manager.initialized) {
                    Log.e("TAG.welvelia.MobileMessageMgr", "Command Socket没有初始化。。。");
                    // Thrown to the outer catch, so an uninitialized manager just retries after
                    // the pause.
                    throw new Exception("Command Socket没有初始化。。。");
                }

                if (null != manager.socket) {
                    Log.w("TAG.welvelia.MobileMessageMgr", "Socket is not null");
                    // Any socket left from an earlier pass is closed before a new one is made.
                    manager.closeSocket();
                }

                InetSocketAddress addr = new InetSocketAddress(manager.host, manager.port);
                synchronized (manager.lock) {
                    // Cleared here, so the check below always attempts a fresh connect.
                    manager.socketOpened = false;
                }

                if (false == manager.socketOpened) {
                    try {
                        manager.socket = new Socket();
                        Log.d("TAG.welvelia.MobileMessageMgr", "Command Socket created.");
                        // The connect times out after 5000 ms. A failure clears socket and
                        // socketOpened, so the read loop is skipped.
                        manager.socket.connect(addr, 5000);
                        Log.d("TAG.welvelia.MobileMessageMgr", "Mobile Command Socket connected to terminal port " + manager.port);
                        if (manager.socket.isConnected()) {
                            synchronized (manager.lock) {
                                manager.socketOpened = true;
                                manager.socketCount++;
                            }
                            disconnectCount = 0;
                            Log.d("TAG.welvelia.MobileMessageMgr", "socket.isConnected()");
                        } else {
                            Log.d("TAG.welvelia.MobileMessageMgr", "!socket.isConnected()");
                        }
                    } catch (Exception e) {
                        manager.socket = null;
                        Log.e("TAG.welvelia.MobileMessageMgr", "Failed to connect terminal server, reason: " + e.getMessage());
                        manager.socketOpened = false;
                    }
                }

                // Records whether this pass connected, so a disconnect is reported only for a link
                // that actually came up.
                boolean connected = manager.socketOpened;
                try {
                    while (manager.socketOpened) {
                        Log.d("TAG.welvelia.MobileMessageMgr", "Socket is ready to read stream ");
                        DataInputStream in = new DataInputStream(manager.socket.getInputStream());
                        // Blocks until a full frame arrives or the stream ends. readMessage
                        // returns null for stream errors, oversized lengths and all-zero headers.
                        BaseMessage message = AsyncMessageSender.readMessage(in);

                        if (null == message) {
                            /**
                             * 如果得到的message为null时，证明数据传输有问题
                             */
                            Log.e("TAG.welvelia.MobileMessageMgr", "message is null, 数据传输有问题，可能是数据通道出错了.");
                            break;
                        }

                        if (null != message.getMessageBody()) {
                            Log.d("TAG.welvelia.MobileMessageMgr", message.getMessageBody());
                        }
                        DataOutputStream out = new DataOutputStream(manager.socket.getOutputStream());
                        // The streams are handed over with the message so a handler can reply, or
                        // read more, on the same connection.
                        manager.handleCommandMessage(message, in, out);
                    }
                } catch (IOException e) {
                    Log.e("TAG.welvelia.MobileMessageMgr", "数据传输出错。" + e.getMessage());
                    Log.e("TAG.welvelia.MobileMessageMgr", Log.getStackTraceString(e));
                } catch (Exception e) {
                    Log.e("TAG.welvelia.MobileMessageMgr", "数据传输出错。" + e.getMessage());
                    Log.e("TAG.welvelia.MobileMessageMgr", Log.getStackTraceString(e));
                }

                // Skipped when receiving was cleared, so a deliberate shutdown is not reported as
                // a disconnect.
                if (manager.receiving && connected) {
                    // The terminal dropped the link (not a release): tell the link callbacks.
                    manager.closeSocket();
                    manager.fireTerminalDisconnected();
                }
                Log.d("TAG.welvelia.MobileMessageMgr", "结束当前循环，在同一个线程中重新执行openSocket函数，以建立与terminal的连接。 ");
            } catch (Exception e) {
                /** 对异常情况进行捕获，故使得循环不停止 */
                Log.e("TAG.welvelia.MobileMessageMgr", Log.getStackTraceString(e));
            }

            // The pause runs after every pass, whether it succeeded or failed, before
            // reconnecting.
            try {
                /**
                 * 如果不在这里进行休眠，一旦socket出错就进入死循环
                 */
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                Log.e("TAG.welvelia.MobileMessageMgr", Log.getStackTraceString(e));
            }
            Log.d("TAG.welvelia.MobileMessageMgr", "Terminal命令通道出错断裂次数：" + ++disconnectCount);
        }
    }
}
