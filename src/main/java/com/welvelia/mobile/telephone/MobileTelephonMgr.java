/*
 * Bridges the phone's call log and contacts to a connected terminal through MobileMessageMgr, and
 * relays the terminal's call commands back to the phone through IPhoneCallback. Call getInstance
 * and then init before anything else. init stores the callback set, creates the static
 * AsyncQueryHandler that initSQL needs, starts a first contact load, registers two content
 * observers and registers the terminal command handlers. On every second change notification, the
 * call-log observer pushes the recent calls. The contacts observer instead reloads contacts, and
 * that load caches the list and then pushes it. Incoming calls are pushed with a caller name found
 * by queryNameByNum.
 */
package com.welvelia.mobile.telephone;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.common.telephone.commands.TelephoneCommands;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.application.WifiUtils;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.message.MobileMessageMgr;
import com.welvelia.mobile.search_utils.ContactRecord;
import com.welvelia.mobile.search_utils.MAsyncTask;
import com.welvelia.mobile.telephone.messagehandlers.DialNewCallHandler;
import com.welvelia.mobile.telephone.messagehandlers.GetPhoneBookHandler;
import com.welvelia.mobile.telephone.messagehandlers.HangUpCallHandler;
import com.welvelia.mobile.telephone.messagehandlers.RequestCallLogHandler;
import com.welvelia.mobile.telephone.messagehandlers.SearchContentBykeyHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MobileTelephonMgr {

    private static final String TAG = "MobileTelephonMgr";

    /**
     * Lazily created by the first getInstance call and then returned to every later caller.
     */
    private static MobileTelephonMgr mInstance = null;

    private MobileMessageMgr mobileMessageMgr = null;
    private static final String SERVICE_NAME = "com.welvelia.terminal.services.telephone";
    private Map<String, T9ContactInfo> contactMap;

    private MobileTelephonMgr() {
        Log.i(TAG, "MobileTelephonMgr CREATED.");
        mobileMessageMgr = MobileMessageMgr.getInstance();
    }

    public static MobileTelephonMgr getInstance() {
        if (mInstance == null) {
            mInstance = new MobileTelephonMgr();
        }
        return mInstance;
    }

    /**
     * These serve both as observer types and as startQuery tokens. A load started with
     * PHONE_BOOK_OBSERVER pushes the contact list when it completes, while token 0 from the public
     * initSQL only refreshes the cache.
     */
    private static final int CALL_LOG_OBSERVER = 1;
    private static final int PHONE_BOOK_OBSERVER = 2;

    /**
     * Static because the static initSQL needs it. It stays null until init runs, so initSQL must
     * not be called before init.
     */
    private static AsyncQueryHandler asyncQuery;

    public void init(Set<IPhoneCallback> callbacks) {
        // Kept by reference; the accept, reject and dial methods iterate this same set, so it must
        // be non-null before any of them runs.
        this.mPhoneCallbacks = callbacks;
        asyncQuery = new MyAsyncQueryHandler(WelveliaMobileApplication.getContextObject().getContentResolver());
        contactMap = new HashMap<String, T9ContactInfo>();
        // Must follow the asyncQuery assignment above, since initSQL starts its query on that
        // handler. This first load uses token 0 and so sends nothing to the terminal.
        initSQL();
        ContentResolver resolver = WelveliaMobileApplication.getContextObject().getContentResolver();
        // The true flag also reports changes under descendant URIs of the call log and contacts
        // tables.
        resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, new MyContentObserver(CALL_LOG_OBSERVER));
        resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new MyContentObserver(PHONE_BOOK_OBSERVER));
        mobileMessageMgr.registerMessageHandler(TelephoneCommands.T2M_REQUEST_CALL, new DialNewCallHandler());
        mobileMessageMgr.registerMessageHandler(TelephoneCommands.T2M_GET_CALL_RECORD, new RequestCallLogHandler());
        mobileMessageMgr.registerMessageHandler(TelephoneCommands.T2M_GET_PHONE_BOOK, new GetPhoneBookHandler());
        mobileMessageMgr.registerMessageHandler(TelephoneCommands.T2M_GET_PHONE_BOOK_BY_KEY, new SearchContentBykeyHandler());
        // This handler gets the singleton instead of this; the two are the same object when init
        // is reached through getInstance.
        mobileMessageMgr.registerMessageHandler(TelephoneCommands.T2M_INCOMING_CALL_DECLINED, new HangUpCallHandler(mInstance));
    }

    public Context getContext() {
        return WelveliaMobileApplication.getContextObject();
    }

    /**
     * 含义：电话呼入！
     * 命令：命令码5101    com.welvelia.terminal.services.telephone
     * 数据：{"phoneNumber":"xxx","nickName":"xxx","Source":"xxx"}
     */
    public void incomingCallEvent(String phoneNumber) {
        Log.d(TAG, "incomingCallEvent-" + phoneNumber);

        int command = TelephoneCommands.M2T_INCOMING_CALL_REQUEST;
        JSONObject jsonobj = new JSONObject();
        SharedPreUnit spu = SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject());
        UserInfo uinfo = spu.getUserInfo();
        WifiUtils.getWifiInfo(WelveliaMobileApplication.getContextObject());

        // Starts as the raw number. queryNameByNum returns null when nothing matches, and the
        // check below turns null into the unknown-contact placeholder. If the lookup throws, the
        // number is kept as the name.
        String incomingName = phoneNumber;
        try {
            incomingName = queryNameByNum(phoneNumber, WelveliaMobileApplication.getContextObject());
            Log.i(TAG, "incomingName = '" + incomingName + "'1111");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (incomingName == null) incomingName = "未知联系人";
        try {
            jsonobj.put("phoneNumber", phoneNumber);
            jsonobj.put("nickName", incomingName);
            // Source is the phone's own number from saved user info. A missing UserInfo throws
            // here, and the whole event is then only logged, never sent.
            jsonobj.put("Source", uinfo.getNum());
            // Sent with message id 0, under the same service name as SERVICE_NAME.
            MobileMessageMgr.getInstance().sendServiceText(0, "com.welvelia.terminal.services.telephone", jsonobj.toString(), command);
            Log.d(TAG, "incomingCallEvent-sendAsyncCommandMessage");

            Log.d(TAG, "incomingCallEvent-sendAsyncCommandMessage-end");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    private Set<IPhoneCallback> mPhoneCallbacks = null;

    /**
     * 得到电话簿数据
     */
    public List<T9ContactInfo> getPhoneBooks() {
        return getContactInfo();
    }

    /**
     * 得到呼叫记录
     */
    public List<PhoneInfo> getCallRecords() {
        // Returns at most 50 entries, newest call first, with one entry per distinct digits-only
        // number, each carrying only a name and a number. It returns null if any step throws, for
        // example on a non-numeric TYPE or DATE value.
        Log.d(TAG, "getCallRecords()");

        List<PhoneInfo> mPhoneInfoList = new ArrayList<PhoneInfo>();
        List<ContactRecord> mRencentlist = new ArrayList<ContactRecord>();
        mRencentlist.clear();
        List<String> numberList = new ArrayList<String>();
        StringBuffer stringBuffer = new StringBuffer();

        try {

            Log.d(TAG, "begin to query.");
            // The row limit is appended to the sort-order string, so the provider must accept it
            // after ORDER BY. A null projection returns all columns.
            Cursor cursor = WelveliaMobileApplication.getContextObject().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, "date DESC limit 50");
            Log.d(TAG, "query finish.");

            if (cursor != null) {
                Log.d(TAG, "\ufffd\u0739\ufffd\ufffd\ufffd\ufffd\ufffd" + cursor.getCount()
                        + "\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u00bc");

                if (cursor.moveToFirst()) {
                    do {
                        String number = cursor.getString(cursor
                                .getColumnIndex(CallLog.Calls.NUMBER));
                        // Example: '+1 (555) 010-2000' becomes '15550102000', so differently
                        // formatted entries for one number collapse into one.
                        number = number.replaceAll("\\D", "");// 去除非数字字符

                        String type = "";

                        // Picks a display label from the call type, and unknown types get the
                        // default label. The label, time and duration are stored on the record but
                        // never reach the returned PhoneInfo.
                        switch (Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex(CallLog.Calls.TYPE)))) {
                            case CallLog.Calls.OUTGOING_TYPE:
                                type = "\ufffd\ufffd\ufffd\ufffd";
                                break;
                            case CallLog.Calls.INCOMING_TYPE:
                                type = "\ufffd\ufffd\ufffd\ufffd";
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                type = "\u03b4\ufffd\ufffd";
                                break;
                            default:
                                type = "\ufffd\u04b6\ufffd";
                                break;
                        }


                        SimpleDateFormat sfd = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        // DATE holds epoch milliseconds, which are formatted here as local
                        // date-time text.
                        Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
                        String time = sfd.format(date);

                        String name = null;
                        try {
                            // Runs one contacts query per call-log row, so up to 50 lookups per
                            // call.
                            name = queryNameByNum(number, WelveliaMobileApplication.getContextObject());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (name == null) name = "未知联系人";
                        String duration = cursor.getString(cursor
                                .getColumnIndexOrThrow(CallLog.Calls.DURATION));
                        ContactRecord cRecord = new ContactRecord();
                        // Rows arrive newest first, so only the latest call for each number is
                        // kept. For example, 50 rows covering 20 numbers give 20 entries.
                        if (!numberList.contains(number)) {
                            numberList.add(number);
                            cRecord.setName(name);
                            cRecord.setType(type);
                            cRecord.setNumber(number);
                            cRecord.setTime(time);
                            cRecord.setDuration(duration);
                            mRencentlist.add(cRecord);
                            stringBuffer.append("\n" + cRecord.getNumber() + "-"
                                    + cRecord.getName());
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
                Log.d(TAG, "CURSOR CLOSE");
            } else {
                Log.d(TAG, "\u0368\ufffd\ufffd\ufffd\ufffd\u00bc\u03aa\ufffd\ufffd");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, e.getStackTrace().toString());

            return null;
        }


        mPhoneInfoList.clear();
        for (ContactRecord cr : mRencentlist) {
            // The third field is always left empty.
            PhoneInfo pb = new PhoneInfo(cr.getName(), cr.getNumber(), "");
            mPhoneInfoList.add(pb);
        }

        return mPhoneInfoList;
    }


    /**
     * Built with no Handler, so onChange runs on whatever thread delivers the provider's
     * notification.
     */
    private class MyContentObserver extends ContentObserver {

        private int mObserverType;
        /**
         * Toggles between 0 and 1. Notification 1 sets it to 1 and does nothing; notification 2
         * resets it to 0 and acts. So the 2nd, 4th and 6th changes are handled, and each observer
         * keeps its own counter.
         */
        private int loop;

        public MyContentObserver(int observerType) {
            super(null);
            mObserverType = observerType;
            loop = 0;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i(TAG, "MyContentObserver.onChange, selfChange=" + selfChange);

            // Only logged; neither branch below uses the callback set, so processing continues.
            if (mPhoneCallbacks == null) {
                Log.w(TAG, "mPhoneCallbacks == null");
            }
            // 每两次变化通知才处理一次
            if(loop < 1) {
                loop ++;
            } else {
                loop = 0;

                switch (mObserverType) {
                    case CALL_LOG_OBSERVER:
                        Log.d(TAG, "MyContentObserver.onChange, CALL_LOG_OBSERVER");
                        notifyCallLogUpdated();
                        break;
                    case PHONE_BOOK_OBSERVER:
                        Log.d(TAG, "MyContentObserver.onChange, PHONE_BOOK_OBSERVER");
                        // 5108 goes out when this reload is done (MyAsyncQueryHandler)
                        initSQL(PHONE_BOOK_OBSERVER);
                        Log.d(TAG, "MyContentObserver.onChange,WelveliaMobileApplication.initSQL();");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 含义：呼叫记录更新！！
     * 命令：命令码5107
     * 数据：数组当中最多50条，按时间由近到远排列
     * [{"phoneNumber":"..","nickName":"xxx"},{"phoneNumber":"..","nickName":"xxx"}]
     */
    private void notifyCallLogUpdated() {
        // Entries keep the getCallRecords order, newest first.
        List<PhoneInfo> phoneInfoList = getCallRecords();

        JSONArray jsonArr = new JSONArray();
        for (PhoneInfo phone : phoneInfoList) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("phoneNumber", phone.getNumber());
            jsonObj.put("nickName", phone.getName());
            jsonArr.put(jsonObj);
        }
        mobileMessageMgr.sendServiceText(0, SERVICE_NAME, jsonArr.toString(), TelephoneCommands.M2T_CALL_LOG_UPDATED);
    }

    /**
     * 含义：通讯录更新！
     * 命令：命令码5108
     * 数据：
     * JSONArray:"[{"id":"1111", "name":"test", "phoneNum":"123", "formattedNumber":"123", "pinyin":"test"}, ...]"
     */
    private void notifyContactUpdated() {
        // Called from the load handler right after setContactInfo, so this reads the list that was
        // just cached.
        List<T9ContactInfo> contactList = getPhoneBooks();

        JSONArray jsonArr = new JSONArray();
        for (T9ContactInfo item : contactList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", item.getId());
            jsonObject.put("name", item.getName());
            jsonObject.put("phoneNum", item.getPhoneNum());
            jsonObject.put("formattedNumber", item.getFormattedNumber());
            jsonObject.put("pinyin", item.getPinyin());
            // Each entry is re-parsed from its own JSON text before it is added to the array.
            JSONObject jsonObj = JSONObject.fromString(jsonObject.toString());
            jsonArr.put(jsonObj);
        }
        Log.d(TAG, jsonArr.toString());
        mobileMessageMgr.sendServiceText(0, SERVICE_NAME, jsonArr.toString(), TelephoneCommands.M2T_CONTACT_UPDATED);
    }

    public void incomingCallAccepted() throws RemoteException {
        // An empty set does nothing. A RemoteException from one callback stops the loop and
        // reaches the caller, so the callbacks after it are skipped.
        for (IPhoneCallback cb : mPhoneCallbacks) {
            cb.answerCall();
        }
    }

    public void incomingCallRejected() throws RemoteException {
        // Same fan-out and failure rule as incomingCallAccepted.
        for (IPhoneCallback cb : mPhoneCallbacks) {
            cb.hangUpCall();
        }
    }

    public void requestNewCall(String phoneNumber) throws RemoteException {
        // Same fan-out and failure rule; every callback receives the same number.
        for (IPhoneCallback cb : mPhoneCallbacks) {
            cb.callRequest(phoneNumber);
        }
    }

    /**
     * Returns the display name only when exactly one phone row matches. Zero rows, several rows, a
     * null cursor or any query error all give null.
     */
    public static String queryNameByNum(String num, Context context) {
        // 按 "xxx xxxx xxxx" 的格式插入空格，以匹配带空格保存的号码
        String newStr;
        // Examples: '13800001111' becomes '138 0000 1111' and '12345' becomes '123 45'. Numbers of
        // three digits or fewer are searched unchanged, so both query arguments are then equal.
        if (num.length() > 3 && num.length() < 8) {
            newStr = num.subSequence(0, 3) + " " + num.subSequence(3, num.length());
        } else if (num.length() > 7) {
            newStr = num.subSequence(0, 3) + " " + num.subSequence(3, 7) + " " + num.subSequence(7, num.length());
        } else {
            newStr = num;
        }

        String name = null;

        try {
            // Matches data1, the stored number column, against either the input or its spaced
            // form.
            Cursor cursorOriginal = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, "data1=? OR data1 =?",
                    new String[]{num, newStr}, null);

            if (cursorOriginal != null) {
                // A number saved under two contacts is treated as unknown rather than choosing one
                // of the names.
                if (cursorOriginal.getCount() > 1) {//防止查询到多条
                    name = null;
                    cursorOriginal.close();
                } else {
                    if (cursorOriginal.moveToFirst()) {
                        name = cursorOriginal
                                .getString(cursorOriginal
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        cursorOriginal.close();
                    } else {
                        name = null;
                        cursorOriginal.close();
                    }
                }

            } else {
                name = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = null;
        }

        return name;
    }

    /**
     * Static cache of the last loaded contact list. It is null until the first async load delivers
     * its result, and it is replaced as a whole on each load.
     */
    private static List<T9ContactInfo> ContactInfo;

    public static List<T9ContactInfo> getContactInfo() {
        return ContactInfo;
    }

    public void setContactInfo(List<T9ContactInfo> contactInfo) {
        ContactInfo = contactInfo;
    }

    /**
     * Token 0 refreshes the cache without pushing anything to the terminal.
     */
    public static void initSQL() {
        initSQL(0);
    }

    private static void initSQL(int token) {
        Log.d("TAG.welvelia.MobileTelPhoneMgr", "initSQL");
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Queries phone rows rather than contacts, so a contact with two numbers appears twice.
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.Contacts.Photo.CONTACT_ID
        };
        // Returns at once. The token comes back in onQueryComplete, and rows are ordered by the
        // localized sort key.
        asyncQuery.startQuery(token, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Only a load started by the contacts observer counts as a change to push.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            //数据加载到cursor之后的回调方法，异步处理数据
            querying(cursor, token == PHONE_BOOK_OBSERVER);
        }
    }

    private void querying(Cursor cursor, final boolean contactsChanged) {
        // Created without a Looper argument, so it binds to the thread running onQueryComplete,
        // which is the thread that created asyncQuery in init.
        Handler contactsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 7 is only logged, while code 17 carries the finished list under the
                    // 'complete' key.
                    case 7:
                        Log.i(TAG, "querying, ");
                        break;
                    case 17:
                        ArrayList<T9ContactInfo> arrayList = (ArrayList<T9ContactInfo>)
                                msg.getData().get("complete");
                        // The cache is replaced before the push, so notifyContactUpdated reads the
                        // new list.
                        setContactInfo(arrayList);
                        if (contactsChanged) notifyContactUpdated();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The cursor is handed off together with the handler and is not closed here.
        MAsyncTask.startRequestServerData(WelveliaMobileApplication.getContextObject(), contactsHandler, cursor);
    }

}
