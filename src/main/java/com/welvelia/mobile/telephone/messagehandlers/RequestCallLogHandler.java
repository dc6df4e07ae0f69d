/*
 * Answers the terminal's call-log request. Records come from the telephony manager, each becomes
 * an object with its number and name, and the array goes out through GetPhoneBookHandler.reply, so
 * the envelope matches the phone-book reply.
 */
package com.welvelia.mobile.telephone.messagehandlers;

import android.util.Log;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.common.message.JsonArrayKeys;
import com.welvelia.common.message.PhoneInfoKeys;
import com.welvelia.common.telephone.commands.TelephoneCommands;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Terminal 1104: answers 5105 with the recent calls, one per number, newest first:
 * {"phoneNumber":"<mine>","josn_array_call_log":[{"phoneNumber":"..","nickName":".."}, ...]}.
 */
public class RequestCallLogHandler extends MobileMessageHandler {

    private static final String TAG = "TAG.welvelia.RequestCallLogHandler";

    @Override
    public void handleMessage(long messageId, String messageBody, DataInputStream in, DataOutputStream out) {
        List<PhoneInfo> records = MobileTelephonMgr.getInstance().getCallRecords();
        JSONArray jsonArr = new JSONArray();
        // A null list is treated like an empty one, so the terminal still gets a reply holding an
        // empty array.
        if (records != null) {
            for (PhoneInfo phone : records) {
                JSONObject jsonObj = new JSONObject();
                // The order is taken straight from getCallRecords, with nothing sorted or
                // deduplicated here. Any newest-first or one-per-number rule must already hold in
                // that list.
                jsonObj.put(PhoneInfoKeys.PHONE_NUMBER, phone.getNumber());
                jsonObj.put(PhoneInfoKeys.NICK_NAME, phone.getName());
                jsonArr.put(jsonObj);
            }
        }
        Log.d(TAG, "Call log: " + jsonArr.length() + " numbers");
        // Reuses the phone book's reply helper, which adds the sender's number and addresses the
        // same service, here under the call-log array key and command.
        GetPhoneBookHandler.reply(JsonArrayKeys.JSON_ARRAY_CALL_LOG, jsonArr, TelephoneCommands.M2T_RETURN_CALL_RECORD);
    }
}
