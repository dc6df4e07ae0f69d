/*
 * Serves the terminal's request for the phone book. The handler reads the contact list from the
 * telephony manager singleton, turns each contact into a JSON object and sends the array through
 * the message manager as a new service text, not on the given output stream. The two static
 * helpers are also used by the call-log and key-search handlers in this package, so all three
 * answers share the same filter and reply envelope.
 */
package com.welvelia.mobile.telephone.messagehandlers;

import android.util.Log;

import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.common.message.JsonArrayKeys;
import com.welvelia.common.message.PhoneInfoKeys;
import com.welvelia.common.message.T9ContactInfoKeys;
import com.welvelia.common.telephone.commands.TelephoneCommands;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Terminal 1103: answers 5104 with the phone book the phone keeps for T9 search:
 * {"phoneNumber":"<mine>","josn_array_phone_book":[{"id":1,"name":"..","phoneNum":"..",
 * "formattedNumber":"..","pinyin":".."}, ...]}. The book is empty until its first load is done.
 */
public class GetPhoneBookHandler extends MobileMessageHandler {

    private static final String TAG = "TAG.welvelia.GetPhoneBookHandler";

    /**
     * Service name that every reply built by reply() is addressed to.
     */
    static final String SERVICE_NAME = "com.welvelia.terminal.services.telephone";

    @Override
    public void handleMessage(long messageId, String messageBody, DataInputStream in, DataOutputStream out) {
        // With an empty key, toJson's prefix test passes for every contact, so the whole book is
        // sent.
        JSONArray jsonArr = toJson(MobileTelephonMgr.getInstance().getPhoneBooks(), "");
        Log.d(TAG, "Phone book: " + jsonArr.length() + " contacts");
        reply(JsonArrayKeys.JSON_ARRAY_PHONE_BOOK, jsonArr, TelephoneCommands.M2T_RETURN_PHONE_BOOK);
    }

    /**
     * The contacts whose pinyin starts with key, ignoring case ("" keeps all).
     */
    static JSONArray toJson(List<T9ContactInfo> contacts, String key) {
        JSONArray jsonArr = new JSONArray();
        // A null list yields an empty array rather than an exception, so callers always have
        // something to send.
        if (contacts == null) {
            return jsonArr;
        }
        for (T9ContactInfo item : contacts) {
            // Both sides are lowercased, so key "z" matches pinyin "Zhang" and "zhao" alike.
            // Neither the pinyin nor the key may be null here.
            if (!item.getPinyin().toLowerCase().startsWith(key.toLowerCase())) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            // Each contact keeps its id, name, raw number, formatted number and pinyin. Contacts
            // appear in the order the source list gives them.
            jsonObject.put(T9ContactInfoKeys.LONG_ID, item.getId());
            jsonObject.put(T9ContactInfoKeys.NAME, item.getName());
            jsonObject.put(T9ContactInfoKeys.PHONE_NUM, item.getPhoneNum());
            jsonObject.put(T9ContactInfoKeys.FORM_NUM, item.getFormattedNumber());
            jsonObject.put(T9ContactInfoKeys.PIN_YIN, item.getPinyin());
            jsonArr.put(jsonObject);
        }
        return jsonArr;
    }

    /**
     * Sends {"phoneNumber":"<mine>", arrayKey:[...]} to the terminal's telephone service.
     */
    static void reply(String arrayKey, JSONArray jsonArr, int command) {
        JSONObject jsonObject = new JSONObject();
        // The sender's own number is read from the stored user info on every call, so the reply
        // carries whichever account is saved at that moment.
        jsonObject.put(PhoneInfoKeys.PHONE_NUMBER, SharedPreUnit.getInstance(
                WelveliaMobileApplication.getContextObject()).getUserInfo().getNum());
        jsonObject.put(arrayKey, jsonArr);
        // The phone-book reply and the key-search reply use the same array key, so only the
        // command code tells them apart.
        MobileMessageMgr.getInstance().sendServiceText(0, SERVICE_NAME, jsonObject.toString(), command);
    }
}
