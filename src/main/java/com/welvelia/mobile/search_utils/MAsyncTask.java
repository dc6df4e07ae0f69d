/*
 * Reads contacts off the UI thread. startRequestServerData runs a new task on one cursor, and
 * results reach the caller only through the Handler. The task owns the cursor once started and
 * closes it after reading. Columns are read by position, so the query must project them in the
 * listed order.
 */
package com.welvelia.mobile.search_utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvelia.common.bean.T9ContactInfo;

import java.util.ArrayList;

/**
 * Reads a contacts cursor (_ID, DISPLAY_NAME, NUMBER, SORT_KEY_PRIMARY, CONTACT_ID) into the T9
 * contact list off the main thread. The handler gets what 7 when reading starts, then what 17 with
 * the list under "complete".
 */
public class MAsyncTask extends AsyncTask<Cursor, Void, ArrayList<T9ContactInfo>> {

    private static final String TAG = "TAG.welvelia.MAsyncTask";

    private final Handler mHandler;

    private MAsyncTask(Handler handler) {
        mHandler = handler;
    }

    public static void startRequestServerData(Context context, Handler handler, Cursor cursor) {
        new MAsyncTask(handler).execute(cursor);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the thread that called execute, before doInBackground starts.
        mHandler.sendEmptyMessage(7);
    }

    @Override
    protected ArrayList<T9ContactInfo> doInBackground(Cursor... cursors) {
        ArrayList<T9ContactInfo> list = new ArrayList<T9ContactInfo>();
        Cursor cursor = cursors[0];
        // A null cursor still produces an empty list and the message 17.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // Rows without a number are skipped, so they never appear in the search.
                if (number == null) {
                    continue;
                }
                // Keeps digits only: "(010) 1234-567" becomes "0101234567".
                list.add(new T9ContactInfo(cursor.getString(0), name, number,
                        number.replaceAll("\\D", ""), pinyin(cursor.getString(3), name)));
            }
        } finally {
            cursor.close();
        }
        Log.d(TAG, list.size() + " contacts read");
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<T9ContactInfo> list) {
        // Runs on the main thread. The list is never null, only possibly empty.
        Message msg = mHandler.obtainMessage(17);
        Bundle data = new Bundle();
        data.putSerializable("complete", list);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * The Latin words of the sort key, lower case: "ZHANG 张 SAN 三" gives "zhang san". Without a
     * sort key the name's own Latin words are used.
     */
    static String pinyin(String sortKey, String name) {
        // An empty string is used when both are null, which gives "".
        String source = sortKey != null ? sortKey : (name != null ? name : "");
        StringBuilder sb = new StringBuilder();
        for (String word : source.split("\\s+")) {
            // Only whole Latin words count. For a null sort key and the name "Anna 李", the result
            // is "anna"; a leading space yields an empty first word, which is skipped.
            if (word.matches("[A-Za-z]+")) {
                sb.append(sb.length() > 0 ? " " : "").append(word.toLowerCase());
            }
        }
        return sb.toString();
    }
}
