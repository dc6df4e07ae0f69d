/*
 * Filters the phone book by a prefix taken from the message body and sends the matches back in the
 * phone-book format. Both the filter and the reply come from GetPhoneBookHandler.
 */
package com.welvelia.mobile.telephone.messagehandlers;

import android.util.Log;

import com.welvelia.common.message.JsonArrayKeys;
import com.welvelia.common.telephone.commands.TelephoneCommands;
import com.welvelia.mobile.message.MobileMessageHandler;
import com.welvelia.mobile.telephone.MobileTelephonMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.sf.json.JSONArray;

/**
 * Terminal 1106: the body is a key (a first letter, "Z"); answers 5111 with the contacts whose
 * pinyin starts with it, in the phone book's reply format.
 */
public class SearchContentBykeyHandler extends MobileMessageHandler {

    private static final String TAG = "TAG.welvelia.SearchContentBykeyHandler";

    @Override
    public void handleMessage(long messageId, String messageBody, DataInputStream in, DataOutputStream out) {
        // A null body becomes "", which matches every contact. Trimming means " z " searches for
        // "z".
        String key = messageBody == null ? "" : messageBody.trim();
        JSONArray jsonArr = GetPhoneBookHandler.toJson(MobileTelephonMgr.getInstance().getPhoneBooks(), key);
        Log.d(TAG, "Key '" + key + "': " + jsonArr.length() + " contacts");
        // The array key is the same as for the full book; only the command code marks this as a
        // search result.
        GetPhoneBookHandler.reply(JsonArrayKeys.JSON_ARRAY_PHONE_BOOK, jsonArr, TelephoneCommands.M2T_PHONE_BOOK_UPLOAD_BY_KEY);
    }
}
