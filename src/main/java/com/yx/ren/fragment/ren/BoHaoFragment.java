/*
 * Shows the phone's recent calls, one row per number, and offers call, message and
 * location-request actions for a tapped row. A background thread reads up to 20 call-log rows,
 * looks up contact names and posts the result to a handler. The handler copies the result into
 * mRencentlist and binds or refreshes the adapter on the main thread. A load starts when the view
 * is built, and again on resume when the stored phone-state flag is set; the loader clears that
 * flag. Choosing a location request also adds a timestamped entry to the front of a JSON history
 * kept in shared preferences.
 */
package com.yx.ren.fragment.ren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.google.gson.Gson;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.adapter.RecentRecordAdapter;
import com.welvelia.mobile.search_utils.ContactRecord;
import com.yx.ren.bean.LastLocationRecord;
import com.yx.ren.bean.Record;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.CommonSettingProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoHaoFragment extends AbsFragment {
    private Context mContext;
    private ListView mListView;
    /**
     * Fetched on first use in dialog(), so isOnline, which can only be reached from that dialog,
     * always finds it set.
     */
    MobilePositionMgr mp;
    Boolean isFirst = true;
    RecentRecordAdapter recent_adapter;
    List<ContactRecord> mRencentlist;
    List<T9ContactInfo> mSearchlist;
    private LinearLayout l_one, l_two, l_three; 

    @Override
    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both lists are created before initView, because the item click listener and the loader
        // started there already use them. beginloading is matched by the endloading call in the
        // handler.
        View mRoot = inflater.inflate(R.layout.activity_ren_bohao, container, false);
        mContext = getActivity();
        mRencentlist = new ArrayList<ContactRecord>();
        mSearchlist = new ArrayList<T9ContactInfo>();
        beginloading();
        initView(mRoot);
        return mRoot;
    }
    
    private void initView(View v) {
        mListView = (ListView) v.findViewById(R.id.ren_bohao_list);
        
        l_one = (LinearLayout) v.findViewById(R.id.head1);
        l_two = (LinearLayout) v.findViewById(R.id.head2);
        l_three = (LinearLayout) v.findViewById(R.id.head3);
        l_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DialActivity.class));
            }
        });
        l_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ScanActivity.class));
            }
        });
        l_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LastReceiverActivity.class));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row's position is its index in mRencentlist, which the adapter shows directly.
                if (mRencentlist.size() > 0) {
                    dialog(mRencentlist.get(position).getNumber());
                }
            }
        });
        
        new Thread(new GetRecentRecordThread()).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the stored phone-state flag is true. GetRecentRecordThread sets the
        // flag back to false after each load.
        boolean status = CommonSettingProvider.MainSet.getPhonestate(mContext);
        if (status) {
            new Thread(new GetRecentRecordThread()).start();
        }
    }
    
    @Override
    public void onPause() {
        // Loading is ended in case a load is still pending. The call index is then saved as this
        // fragment, and only while the fragment is still attached.
        endloading();
        super.onPause();
        if(getActivity()!=null)
            CommonSettingProvider.MainSet.setCallIndex(getActivity(), CommonDatas.BoHaoFragment);
    }

    public void dialog(final String phoneNum) {
        if (mp == null) {
            mp = MobilePositionMgr.getInstance();
        }
        String[] mItems = { "呼叫", "信息/邮件", "请求位置分享"};

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry in mItems: 0 calls, 1 opens messaging,
                // and 2 records and sends a location request.
                switch (which) {
                case 0:
                    call(phoneNum);
                    break;
                case 1:
                    sendSms(phoneNum);
                    break;
                case 2:
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); 
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
                    String time = formatter.format(curDate);
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("savelocation", Context.MODE_PRIVATE);
                    
                    // The history is kept as one JSON string under "record" in the "savelocation"
                    // preferences. When it already exists, it is parsed and the new Record is put
                    // at index 0, so the newest request comes first.
                    if(!TextUtils.isEmpty(sharedPref.getString("record", ""))){
                        String stored = sharedPref.getString("record", "");
                        LastLocationRecord history = new Gson().fromJson(stored, LastLocationRecord.class);
                        List<Record> data = history.data;
                        data.add(0, new Record(phoneNum, time));
                        history.data = data;
                        String json = new Gson().toJson(history);
                        SharedPreferences.Editor edit = sharedPref.edit();
                        edit.putString("record", json);
                        edit.commit();
                    }else{
                        LastLocationRecord history = new LastLocationRecord();
                        List<Record> data = new ArrayList<Record>();
                        data.add(0, new Record(phoneNum, time));
                        history.data = data;
                        String json = new Gson().toJson(history);
                        SharedPreferences.Editor edit = sharedPref.edit();
                        edit.putString("record", json);
                        edit.commit();
                    }
                    isOnline(phoneNum);
                    // The requested number is stored before the location fragment is shown. Any
                    // failure in either step is printed and the dialog still closes normally.
                    try {
                        CommonSettingProvider.MainSet.setCurrentRequest(mContext, phoneNum);
                        MainTabActivityNew.showLocationFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    private void isOnline(final String phoneNum){
        final List<String> list = new ArrayList<String>();
        list.add(phoneNum);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mp.getUserStatus(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public class getRecentRecordSyncThread extends Thread {
        public void run() {
            synchronized (this) {
                getRecentRecord(mContext, mRencentlist);
            }
        }
    };

    /**
     * Built without a Looper, so it handles messages on the thread that created the fragment. What
     * 1 fills the list with the loaded records and attaches or refreshes the adapter; any message
     * ends loading.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mRencentlist.clear();
                mRencentlist.addAll((List<ContactRecord>) msg.obj);
                if (recent_adapter == null) {
                    // The adapter holds mRencentlist itself. Later refills above show up on
                    // notifyDataSetChanged().
                    recent_adapter = new RecentRecordAdapter(mContext, mRencentlist);
                    mListView.setAdapter(recent_adapter);
                    recent_adapter.notifyDataSetChanged();
                } else {
                    recent_adapter.notifyDataSetChanged();
                }
            }
            endloading();
        }
    };

    public class GetRecentRecordThread implements Runnable {
        @Override
        public void run() {
            // The call log is read into a list of this load's own; the handler puts it into the
            // shown list on the main thread, so two loads at once neither mix nor change the list
            // under the adapter.
            List<ContactRecord> list = new ArrayList<ContactRecord>();
            getRecentRecord(mContext, list);
            handler.obtainMessage(1, list).sendToTarget();
            // The flag is cleared only after the result is posted. If a resume happens while a
            // load is running, it can still start a second load.
            CommonSettingProvider.MainSet.setPhonestate(mContext, false);
        }
    }

    /**
     * Fills the given list from the call log, newest first, capped at 20 rows by the limit added
     * to the sort order. Each number keeps only its most recent call, so 20 rows can yield fewer
     * records. Contact names are looked up once per row.
     */
    static void getRecentRecord(Context mContext, List<ContactRecord> mRencentlist) {
        mRencentlist.clear();
        // 1.获取内容解析者
        Cursor cursor = null;
        List<String> numberList = new ArrayList<String>();
        ContentResolver resolver = mContext.getContentResolver();
        cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, "date" + " DESC" + " limit 20");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 获取电话号码
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // 去除电话号码中不是数字的内容
                    number = number.replaceAll("\\D", "");
                    String type;
                    // 获取通话记录类型
                    int intType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                    // Types other than incoming, outgoing and missed all get the "挂断" label.
                    switch (intType) {
                    case CallLog.Calls.INCOMING_TYPE:
                        type = "呼入";
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        type = "呼出";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        type = "未接";
                        break;
                    default:
                        type = "挂断";
                        break;
                    }

                    // 获取呼叫时间
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The DATE column holds milliseconds since the epoch, and it is formatted here
                    // as local date and time.
                    Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
                    String time = sfd.format(date);

                    // 获取基本联系人名称
                    String callName = null;
                    try {
                        // If the lookup fails or finds no single match, the name stays null and
                        // the row gets the unknown-contact label.
                        callName = queryNameByNum(number, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (callName == null) {
                        callName = "未知联系人";
                    }
                    

                    // 获取通话时长
                    String duration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));

                    // 把解析出来的数据,都封装到对象中
                    ContactRecord cRecord = new ContactRecord();
                    // numberList keeps the numbers already added. Because rows come newest first,
                    // a later row for the same number is skipped.
                    if (!numberList.contains(number)) {
                        numberList.add(number);
                        cRecord.setName(callName);
                        cRecord.setType(type);
                        cRecord.setNumber(number);
                        cRecord.setTime(time);
                        cRecord.setDuration(duration);
                        mRencentlist.add(cRecord);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    
    /**
     * 通过电话号码获取姓名
     */
    public static String queryNameByNum(String num, Context context) {
        // 号码的空格分隔写法
        String newStr = "";
        String name = null;
        CharSequence preStr = "";
        CharSequence suffix = "";
        // Builds a spaced form of the number to match contacts stored with spaces. For example,
        // "1234567" becomes "123 4567" and "13800001111" becomes "138 0000 1111". Numbers of 3
        // digits or fewer are left as they are.
        if (num.length() > 3 && num.length() < 8) {
            preStr = num.subSequence(0, 3);
            suffix = num.subSequence(3, num.length());
            newStr = preStr + " " + suffix;
        } else if (num.length() > 7) {
            preStr = num.subSequence(0, 3);
            CharSequence nextStr = num.subSequence(3, 7);
            suffix = num.subSequence(7, num.length());
            newStr = preStr + " " + nextStr + " " + suffix;
        } else {
            newStr = num;
        }

        // The query matches the number either exactly as passed or in its spaced form, and returns
        // only the display name.
        Cursor cursorOriginal = context.getContentResolver()
                .query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " =?",
                new String[] { num, newStr },
                null);
        try {
            if (cursorOriginal != null) {
                // 判断是否存在重复的
                if (cursorOriginal.getCount() > 1) {
                } else if (cursorOriginal.moveToFirst()) {
                    name = cursorOriginal.getString(cursorOriginal.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorOriginal != null && !cursorOriginal.isClosed()) {
                cursorOriginal.close();
            }
        }
        return name;
    }

    private void call(String phoneNumber){
        // ACTION_CALL places the call directly, with no dialer screen to confirm it first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        getActivity().startActivity(intent);
    }

    private void sendSms(String phoneNumber) {
        // The smsto URI opens a messaging app addressed to the number.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        startActivity(mIntent);
    }

}
