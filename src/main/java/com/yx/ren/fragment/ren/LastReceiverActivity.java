/*
 * Shows the location-request history that DialActivity stores as JSON under "record" in the
 * "savelocation" preferences, newest first. The history is loaded once in onCreate, and each row
 * shows a matching contact name or else the raw number, along with the stored time. Tapping a row
 * asks for confirmation. Once confirmed, it prepends that number again with the current time,
 * starts a background status check, sets the current request, closes this screen and shows the
 * location fragment.
 */
package com.yx.ren.fragment.ren;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.social.MobilePositionMgr;
import com.google.gson.Gson;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.bean.LastLocationRecord;
import com.yx.ren.bean.Record;
import com.yx.ren.utils.AlertDialog;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.CommonSettingProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LastReceiverActivity extends BaseActivity {

	/**
	 * A snapshot loaded once in onCreate; records written by a tap are not added to it.
	 */
	private List<Record> datas_info;
	private ListView lv;
	private MyAdapter mAdater;
	private ImageView iv;
	/**
	 * Set in onCreate, before any row can be tapped, because isOnline's thread reads it.
	 */
	MobilePositionMgr mp; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lastreceiver);
		if(mp==null){
			mp=MobilePositionMgr.getInstance();
		}
		datas_info = new ArrayList<Record>();
		// Views and the adapter must exist before listeners are registered and before the loaded
		// data is announced.
		findViews();
		registerListener();
		SharedPreferences sp = getSharedPreferences("savelocation", Context.MODE_PRIVATE);
		// An empty preference leaves the list empty, so the ListView shows the empty view.
		if(!TextUtils.isEmpty(sp.getString("record", ""))){
			String json  = sp.getString("record", "");
			LastLocationRecord bean = new Gson().fromJson(json, LastLocationRecord.class);
			datas_info.addAll(bean.data);
			mAdater.notifyDataSetChanged();
		}
	}

	private void registerListener() {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LastReceiverActivity.this.finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The confirmation dialog captures position, so the record is read from datas_info
				// only after confirmation.
				new AlertDialog(LastReceiverActivity.this).builder().setTitle("发起位置请求").setMsg("确定是否立即发出位置请求？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
						Date d = new Date(System.currentTimeMillis());
						String time = sdf.format(d);
						
						SharedPreferences sp = getSharedPreferences("savelocation", Context.MODE_PRIVATE);
					
					// Same prepend-and-rewrite step as in DialActivity. Re-requesting a number
					// adds a new entry rather than moving the old one, e.g. [B, A] then tapping A
					// gives [A, B, A].
					if(TextUtils.isEmpty(sp.getString("record", ""))){
						LastLocationRecord bean = new LastLocationRecord();
						List<Record> data = new ArrayList<Record>();
						data.add(0, new Record(datas_info.get(position).number, time));
						bean.data = data;
						String json = new Gson().toJson(bean);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("record", json);
						edit.commit();
					}else{
						String json = sp.getString("record", "");
						LastLocationRecord bean = new Gson().fromJson(json, LastLocationRecord.class);
						List<Record> data = bean.data;
						data.add(0, new Record(datas_info.get(position).number, time));
						bean.data = data;
						String json2 = new Gson().toJson(bean);
						SharedPreferences.Editor edit2 = sp.edit();
						edit2.putString("record", json2);
						edit2.commit();
					}
						isOnline(datas_info.get(position).number);
						try {
							CommonSettingProvider.MainSet.setCurrentRequest(LastReceiverActivity.this, datas_info.get(position).number);
						// The screen finishes before the location fragment is shown; any exception
						// in these steps is only printed.
						finish();
						MainTabActivityNew.showLocationFragment();
						} catch (Exception e) {
							e.printStackTrace();
						}
				}}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();

			}

		
		});
	}
	/**
	 * @des 请求判断用户是否在线
	 * @param phoneNum
	 */
	private void isOnline(String phoneNum){
		// Sends a single-number list to getUserStatus on a new thread, keeping the call off the UI
		// thread; failures are only printed.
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
	private void findViews() {
		lv = (ListView) findViewById(R.id.lv);
		iv = (ImageView) findViewById(R.id.iv_setting_back);
		mAdater = new MyAdapter();
		// Created in code and hidden at first; the ListView shows it whenever the adapter's count
		// is 0.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("暂时没有本地请求记录");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		emptyView.setTextColor(Color.parseColor("#9D55B8"));
		emptyView.setTextSize(24);
		// Must add the view to parent!
		((ViewGroup) lv.getParent()).addView(emptyView);
		lv.setEmptyView(emptyView);

		lv.setAdapter(mAdater);
	}
	/**
	 * Backed directly by datas_info, with the row position used as the item id.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas_info.size();
		}
		@Override
		public Object getItem(int position) {
			return datas_info.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LastReceiverActivity.this).inflate(R.layout.item_last_receiver, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.auto_list_name_contact);
				holder.tvTime = (TextView) convertView.findViewById(R.id.auto_list_loc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Record record = datas_info.get(position);
			// The contact lookup runs on every row bind; a null or empty name falls back to the
			// stored number.
			String name = BoHaoFragment.queryNameByNum(record.number, LastReceiverActivity.this);
			if(TextUtils.isEmpty(name)){
				holder.tvName.setText(record.number);
			}else{
				holder.tvName.setText(name);
			}
			holder.tvTime.setText(record.time);
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvTime;
		}
	}
	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	

	}

}
