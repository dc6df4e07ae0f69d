/*
 * A dial pad screen. Keypad buttons insert their tag text at the cursor of phoneText, and each
 * text change re-filters a T9 contact adapter, or shows the recent-call list again once the field
 * is empty. Tapping the field or a list row opens an action sheet to call, send an SMS, or request
 * location sharing. A location request prepends the number and time to a JSON history in the
 * "savelocation" preferences. It then checks the user's status on a background thread, sets the
 * current request, shows the location fragment and closes this screen.
 */
package com.yx.ren.fragment.ren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.common.bean.T9ContactInfo;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.service.MobileClientService;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.google.gson.Gson;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.adapter.RecentRecordAdapter;
import com.welvelia.mobile.search_utils.ContactRecord;
import com.yx.ren.bean.LastLocationRecord;
import com.yx.ren.bean.Record;
import com.yx.ren.fragment.ren.search.T9Adapter;
import com.yx.ren.utils.ActionSheetDialog;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.CommonSettingProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialActivity extends BaseActivity {

	private EditText phoneText;
	private ImageView btnDelete;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn10;
	private Button btn0;
	private Button btn12;
	private ListView mListView;
	private Context mContext;
	
	
	/**
	 * Stays null until the handler handles message 1, so the text watcher checks for null before
	 * swapping it back in.
	 */
	RecentRecordAdapter recent_adapter;
	private ImageView iv;
	Boolean isFirst = true;
	/**
	 * Fetched lazily by dialog and requestLocation; the thread started by isOnline reads it, so
	 * one of those must run first.
	 */
	MobilePositionMgr mp;
	
	/**
	 * Filled from the call log in initView; row taps index it by list position, so its order must
	 * match the recent adapter's.
	 */
	List<ContactRecord> mRencentlist;
	/**
	 * Starts empty and is replaced by the service's contact list the first time the T9 adapter is
	 * built.
	 */
	List<T9ContactInfo> mSearchlist ;
	private TextView tv_delete;
	private ImageView delete;
	/**
	 * Built once, on the first text change while the service holds at least one contact, then
	 * reused for every later filter.
	 */
	private T9Adapter adapter;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_dial);
		mContext = this;
		// Both lists must exist before initView, which passes mRencentlist to the call-log loader
		// and the handler.
		mRencentlist  =   new ArrayList<ContactRecord>();
		mSearchlist = new ArrayList<T9ContactInfo>();
		initView();
	}
	
	
	private void initView() {
		iv = (ImageView) findViewById(R.id.iv_setting_back);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialActivity.this.finish();
			}
		});
		delete = (ImageView) findViewById(R.id.delete);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		
		mListView = (ListView)findViewById(R.id.ren_bohao_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// With an empty field the list holds recent records, so the number is read from
				// mRencentlist at the tapped position. Otherwise the number shown in the tapped T9
				// row is used.
				if(phoneText.getText().toString().equals("")){
					dialog(mRencentlist.get(position).getNumber());
				}else{
					// The number is read from the row's own view, so a filtered position never has
					// to be mapped back into mSearchlist.
					TextView tvNum = (TextView) view.findViewById(R.id.record_list_phone);
					dialog(tvNum.getText().toString());
				}
				
			}
		});

	
		phoneText = (EditText) findViewById(R.id.bohao_phone_text);
		// The clickListener set further down replaces this listener; both open the action sheet
		// for the field's text.
		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog(phoneText.getText().toString());
				
			}
		});
		phoneText.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 通讯录有联系人时，将实时的输入框数字传给过滤器
				if(MobileClientService.getInstance().getContactInfo()!=null && 
						MobileClientService.getInstance().getContactInfo().size()>=1){
					// The T9 adapter is built once from the service's contact list. Every change
					// filters it by the current input.
					if( adapter ==null){
						adapter = new T9Adapter(DialActivity.this);
						mSearchlist = MobileClientService.getInstance().getContactInfo();
						adapter.assignment(mSearchlist);
						mListView.setAdapter(adapter);
						mListView.setTextFilterEnabled(true);
						adapter.getFilter().filter(s);
					}else{
						// Re-attached on every change because an emptied field swaps
						// recent_adapter into the list below.
						mListView.setAdapter(adapter);
						adapter.getFilter().filter(s);
					}
				}
				// Runs after the filter step, so an empty field always ends with the recent list
				// shown, even when the T9 branch just set its own adapter.
				if(phoneText.getText().toString().equals("") && recent_adapter!=null){
					mListView.setAdapter(recent_adapter);
					recent_adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		btn1 = (Button) findViewById(R.id.btn_1);
		
		btn2 = (Button) findViewById(R.id.btn_2);
		// Only keys 2 to 9 get the two-color styling from getBuild; 1, 10, 0 and 12 keep their
		// plain text.
		btn2.setText(getBuild(btn2.getText().toString()));
	
		btn3 = (Button) findViewById(R.id.btn_3);
		btn3.setText(getBuild(btn3.getText().toString()));
		btn4 = (Button) findViewById(R.id.btn_4);
		btn4.setText(getBuild(btn4.getText().toString()));
		
		btn5 = (Button) findViewById(R.id.btn_5);
		btn5.setText(getBuild(btn5.getText().toString()));
		btn6 = (Button) findViewById(R.id.btn_6);
		btn6.setText(getBuild(btn6.getText().toString()));
		btn7 = (Button) findViewById(R.id.btn_7);
		btn7.setText(getBuild(btn7.getText().toString()));
		btn8 = (Button) findViewById(R.id.btn_8);
		btn8.setText(getBuild(btn8.getText().toString()));
		
		btn9 = (Button) findViewById(R.id.btn_9);
		btn9.setText(getBuild(btn9.getText().toString()));
		btn10 = (Button) findViewById(R.id.btn_10);
		
		btn0 = (Button) findViewById(R.id.btn_0);
		btn12 = (Button) findViewById(R.id.btn_12);
		
		findViewById(R.id.btn_right_side_pho).setOnClickListener(clickListener);
		findViewById(R.id.btn_right_side_loc).setOnClickListener(clickListener);
		findViewById(R.id.btn_right_side_mail).setOnClickListener(clickListener);

		btnDelete = (ImageView) findViewById(R.id.btn_right_side_del);
		// Returning false leaves the long press unconsumed, so the delete click may also fire; on
		// the now empty field delete() sees cursor 0 and does nothing.
		btnDelete.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				phoneText.setText("");
				return false;
			}
		});
		tv_delete.setOnClickListener(clickListener);
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
		btn4.setOnClickListener(clickListener);
		btn5.setOnClickListener(clickListener);
		btn6.setOnClickListener(clickListener);
		btn7.setOnClickListener(clickListener);
		btn8.setOnClickListener(clickListener);
		btn9.setOnClickListener(clickListener);
		btn10.setOnClickListener(clickListener);
		btn0.setOnClickListener(clickListener);
		btn12.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
		phoneText.setOnClickListener(clickListener);
		
		// The recent records are read from the call log as the calls pane reads them. Posting
		// through the handler attaches the recent-record adapter after view setup has finished.
		BoHaoFragment.getRecentRecord(mContext, mRencentlist);
		// Message 1 makes the handler create or refresh the recent-record adapter.
		handler.sendEmptyMessage(1);
	}
	 

	
	/**
	 * Builds an action sheet with three items, which cannot be cancelled by touching outside it;
	 * mp is fetched first so the location item's background status check has a manager.
	 */
	public void dialog(final String phoneNum){
		if(mp==null){
			mp = MobilePositionMgr.getInstance();
		}
		new ActionSheetDialog(this).builder().setTitle("请选择操作")
		.setCancelable(false).setCanceledOnTouchOutside(false)
		.addSheetItem("呼叫", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
			
			@Override
			public void onClick(int which) {
				call(phoneNum);
			}
		}).addSheetItem("信息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				sendSms(phoneNum);
			}
		}).addSheetItem("请求位置分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// History is written only for a non-empty number; the status check and switch to
				// the location screen still run for an empty one.
				if(!TextUtils.isEmpty(phoneNum)){
					// The stored time text has two spaces between date and time, and
					// LastReceiverActivity shows it as stored.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
					Date d = new Date(System.currentTimeMillis());
					String time = sdf.format(d);
						
						SharedPreferences sp = getSharedPreferences("savelocation", Context.MODE_PRIVATE);
					
					// With no stored history a new one-item list is written; otherwise the JSON is
					// parsed and the new record is prepended at index 0, so the newest comes
					// first. For example, stored [A] plus a request for B is saved as [B, A].
					if(TextUtils.isEmpty(sp.getString("record", ""))){
						LastLocationRecord bean = new LastLocationRecord();
						List<Record> data = new ArrayList<Record>();
						data.add(0, new Record(phoneNum, time));
						bean.data = data;
						String json = new Gson().toJson(bean);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("record", json);
						edit.commit();
					}else{
						String json = sp.getString("record", "");
						LastLocationRecord bean = new Gson().fromJson(json, LastLocationRecord.class);
						List<Record> data = bean.data;
						data.add(0, new Record(phoneNum, time));
						bean.data = data;
						String json2 = new Gson().toJson(bean);
						SharedPreferences.Editor edit2 = sp.edit();
						edit2.putString("record", json2);
						edit2.commit();
					}
					
				}
				isOnline(phoneNum);
				
				// If any of these calls throws, the exception is only printed and the activity
				// stays open.
				try {
					CommonSettingProvider.MainSet.setCurrentRequest(mContext, phoneNum);
					MainTabActivityNew.showLocationFragment();
					DialActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
			
	}
	/**
	 * @des 请求判断用户是否在线
	 * @param phoneNum
	 */
	private void isOnline(String phoneNum){
		// Sends a single-number list to getUserStatus on a new thread so the network call stays
		// off the UI thread; its result is not used here and failures are only printed.
		final List<String> list =new ArrayList<String>();
		list.add(phoneNum);
		//请求判断用户状态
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
	
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * messages run there. Only what == 1 is handled: the first time it creates and attaches the
	 * adapter, and later it only refreshes it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			if (recent_adapter == null) {
				recent_adapter = new RecentRecordAdapter(mContext,mRencentlist);
				mListView.setAdapter(recent_adapter);
				recent_adapter.notifyDataSetChanged();
			}else {
				recent_adapter.notifyDataSetChanged();
			}
			}
	};	
	
	/**
	 * @des 通过电话得到联系人名字
	 * @param num
	 * @param context
	 */
	public static String queryNameByNum(String num, Context context) {
		// The number is also matched in a spaced form: more than 7 digits are grouped 3-4-rest,
		// e.g. 13812345678 becomes "138 1234 5678"; 4 to 7 digits are grouped 3-rest, e.g. 12345
		// becomes "123 45"; 3 or fewer stay as is. Null is returned when nothing matches or when
		// more than one contact row matches.
		String result = null;
		String newStr = "";
		
		if(num.length()>3 && num.length()<8){
			newStr = num.subSequence(0, 3)+" "+num.subSequence(3, num.length());
		}else if(num.length()>7){
			newStr = num.subSequence(0, 3)+" "+num.subSequence(3, 7)+" "+num.subSequence(7, num.length());
		}else{
			newStr = num ;
		}
		
		Cursor cursorOriginal = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME },
				Phone.DATA1 + "=? OR " +Phone.DATA1 + " =?", new String[] { num, newStr }, null);
			if (null != cursorOriginal) {
				try {
					if (cursorOriginal.getCount()>1) {//如果有重复的联系人提示，直接返回空
						cursorOriginal.close();
						return result;
					}
					if (cursorOriginal.moveToFirst()) {
						result = cursorOriginal.getString(cursorOriginal.getColumnIndex(Phone.DISPLAY_NAME));
						// The finally block closes the cursor even though the name is returned
						// from inside the try.
						return result;
					} else {
						cursorOriginal.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(null!=cursorOriginal && !cursorOriginal.isClosed()){
						cursorOriginal.close();
					}
				}
			}else{
				if(null!=cursorOriginal && !cursorOriginal.isClosed()){
					cursorOriginal.close();
				}
			}
			return result;
	}
	
	/**
	 * Every digit key sends its view tag to input, so each key's tag holds the text it inserts.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bohao_phone_text:
				dialog(phoneText.getText().toString());
				break;
			case R.id.tv_delete:
				phoneText.setText("");
				break;
			case R.id.btn_1:
				input( v.getTag().toString());
				break;
			case R.id.btn_2:
				input( v.getTag().toString());
				break;
			case R.id.btn_3:
				input( v.getTag().toString());
				break;
			case R.id.btn_4:
				input( v.getTag().toString());
				break;
			case R.id.btn_5:
				input( v.getTag().toString());
				break;
			case R.id.btn_6:
				input( v.getTag().toString());
				break;
			case R.id.btn_7:
				input( v.getTag().toString());
				break;
			case R.id.btn_8:
				input( v.getTag().toString());
				break;
			case R.id.btn_9:
				input( v.getTag().toString());
				break;
			case R.id.btn_right_side_loc:
				// Unlike the sheet's location item, this key neither records history nor closes
				// the screen.
				requestLocation(phoneText.getText().toString());
				break;
			case R.id.btn_10:
				input( v.getTag().toString());
				break;
			case R.id.btn_0:
				input( v.getTag().toString());
				break;
			case R.id.btn_12:
				input(v.getTag().toString());
				break;
			case R.id.btn_right_side_mail:
				sendSms(phoneText.getText().toString());
				break;
			case R.id.btn_right_side_del:// 删除光标前一位
				delete();
				break;
			case R.id.btn_right_side_pho:
				call(phoneText.getText().toString());
				break;
			case R.id.delete:// 清空号码
				phoneText.setText("");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * The first character is colored black and the rest gray, e.g. for a four-character label
	 * index 0 is black and indexes 1 to 3 gray; the text must have at least one character.
	 */
	public SpannableStringBuilder getBuild(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);		
		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
		ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#5b5b5c"));		
		builder.setSpan(blackSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(graySpan, 1, text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return builder;
	}
	
	/**
	 * Inserts c at the cursor only while the field holds fewer than 15 characters, then puts the
	 * cursor just after it. For example, "1234" with the cursor at 2 plus key 9 gives "12934" with
	 * the cursor at 3.
	 */
	private void input(String c) {
		if(phoneText.getText().toString().length()<15){
			int i = phoneText.getSelectionStart();
			String number = phoneText.getText().toString();
			phoneText.setText(number.substring(0, i) + c +number.substring(phoneText.getSelectionStart(), number.length()));
			phoneText.setSelection(i + 1, i + 1);
		}
	}
	
	/**
	 * Removes the character before the cursor and moves the cursor back one, e.g. "12934" at 3
	 * becomes "1234" at 2; at position 0 nothing changes.
	 */
	private void delete() {
		int i = phoneText.getSelectionStart();
		if (i > 0) {
			String number = phoneText.getText().toString();
			phoneText.setText(number.substring(0, i - 1) + number.substring(phoneText.getSelectionStart(), number.length()));
			phoneText.setSelection(i - 1, i - 1);
		}
	}
	
	private void requestLocation(String phoneNum){
		// mp is fetched here as in dialog, since this key can come before any action sheet.
		if(mp==null){
			mp = MobilePositionMgr.getInstance();
		}
		isOnline(phoneNum);
		CommonSettingProvider.MainSet.setCurrentRequest(mContext, phoneNum);
		MainTabActivityNew.showLocationFragment();
	}



	private void call(String PhoneNumber) {
		// ACTION_CALL places the call directly rather than opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ PhoneNumber));
		startActivity(intent);
	}

	private void sendSms(String PhoneNumber) {
		Uri smsToUri = Uri.parse("smsto:" + PhoneNumber);
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		startActivity(mIntent);
	}
	
	
}
