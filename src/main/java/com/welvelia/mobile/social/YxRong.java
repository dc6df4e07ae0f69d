/*
 * Sends one Rong IM message and recovers from send failures. SendMessage installs a fresh
 * SendMessageCallback in the static sendCallback and sends. When a send fails, the callback
 * reconnects with MobileUserMgr's token; after a successful connect it waits retryDelay
 * milliseconds and resends, until retryCount reaches retry. The stateListener hears "" when a send
 * succeeds, and the phone number when sending or reconnecting fails. Connection failures also post
 * an error result to the location service through MobileMessageMgr.
 */
package com.welvelia.mobile.social;

import android.util.Log;

import com.welvelia.common.location.commands.LocationCommands;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.message.MobileMessageMgr;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class YxRong {

    /**
     * Replaced on every SendMessage call, so it holds the callback of the latest message only.
     */
    static RongIMClient.SendMessageCallback sendCallback;

    /**
     * Shared by all sends and reset to 0 at the start of each SendMessage call.
     */
    static int retryCount = 0;

    public static void SendMessage(final Conversation.ConversationType conversationType, final String phoneNumber, final MessageContent content, final String pushContent, final String pushData, final int retry,
                                   final int retryDelay, final IMessageCallback stateListener) {
        System.out.println("=====");
        retryCount = 0;
        sendCallback = new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                // The retry reports to this message's callback; sendCallback may belong to a later message by then.
                final RongIMClient.SendMessageCallback retryCallback = this;
                // result is not used; reconnect happens either way
                MobileUserMgr.getInstance().getToken().equals("");

                RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // With retry 2 the message is resent at most twice: counts 0 and 1 pass
                        // the test. Once the count reaches 2, a successful reconnect sends nothing
                        // more.
                        if (retryCount < retry) {
                            try {
                                // Sleeps on the thread that delivers the connect callback before
                                // resending.
                                Thread.sleep(retryDelay);
                                RongIM.getInstance().getRongIMClient().sendMessage(conversationType, phoneNumber, content, pushContent, pushData, retryCallback);

                                retryCount++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Reconnection failed, so the message counts as returned and no resend is
                        // tried.
                        if (stateListener != null) stateListener.messageReturned(phoneNumber);

                        final JSONObject jsonObject = new JSONObject();
                        try {
                            // The error entry carries a message with the Rong connect error code
                            // appended.
                            jsonObject.put("error", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa" + errorCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on its own thread so the callback returns without waiting on the
                        // service send. Any exception there is dropped.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MobileMessageMgr.getInstance().sendServiceText(0L, "yingxin.terminal.services.location", jsonObject.toString(), LocationCommands.M2T_LOCATION_REQUEST_RESULT);
                                } catch (Exception e) {
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onTokenIncorrect() {
                        // Only logs; the listener is not told in this case.
                        Log.e("token", "onTokenIncorrect");
                    }
                };

                RongIM.connect(MobileUserMgr.getInstance().getToken(), connectCallback);

                // The status is read right after connect is requested. If it is not CONNECTED at
                // that moment, the listener gets the phone number and the location service gets an
                // error result, apart from any later connect callback.
                if (!RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatus.CONNECTED)) {
                    if (stateListener != null) stateListener.messageReturned(phoneNumber);

                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("error", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MobileMessageMgr.getInstance().sendServiceText(0L, "yingxin.terminal.services.location", jsonObject.toString(), LocationCommands.M2T_LOCATION_REQUEST_RESULT);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onSuccess(Integer messageId) {
                if (stateListener != null) stateListener.messageReturned("");
            }
        };

        try {
            // If sending throws at once, the listener gets the phone number and no retry happens.
            RongIM.getInstance().getRongIMClient().sendMessage(conversationType, phoneNumber, content, pushContent, pushData, sendCallback);
        } catch (Exception ex) {
            if (stateListener != null) stateListener.messageReturned(phoneNumber);
        }
    }
}
