/*
 * Lets the user set a distance-alert value for one target, named by the TARGET_ID intent extra,
 * and keeps it in the private "DISTANCE" preferences as a Gson-serialized UserBeanSP list under
 * USER_SAVE_DISTANCE. onCreate binds the views, calls initData to read the target, prefills the
 * field from any saved entry for it, and wires the confirm button to replace that target's entry,
 * commit the list and finish.
 */
package com.yx.ren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.google.gson.Gson;
import com.yx.ren.bean.UserBean;
import com.yx.ren.bean.UserBeanSP;
import com.yx.ren.utils.T;

import java.util.ArrayList;
import java.util.List;

public class ActivityDistanceAlert extends Activity{
	
	private ImageView iv;
	private String targetId = "";
	private EditText et_inputDistance;
	private Button btn_ok;
	private String json = "";
	private UserBeanSP userBeanSP;
	private UserBean userBean;
	private TextView tv_username;
	
	/**
	 * Needs tv_username already bound, so onCreate calls it only after findViewById; targetId
	 * becomes null if the extra is absent.
	 */
	public void initData() {
		if(getIntent() != null){
			targetId = getIntent().getStringExtra("TARGET_ID");
			tv_username.setText("正在为："+targetId+"设置距离提醒：");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_distance_alert);
		iv = (ImageView) findViewById(R.id.iv_setting_back);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_inputDistance = (EditText) findViewById(R.id.et_inputDistance);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		tv_username = (TextView) findViewById(R.id.tv_username);
		
		initData();
		
		// Load the saved per-user distances and prefill the one for the current target
		SharedPreferences sp = getSharedPreferences("DISTANCE", Context.MODE_PRIVATE);
		json = sp.getString("USER_SAVE_DISTANCE", "");
		if(!"".equals(json) || json != null){
			try{
				// Malformed JSON is swallowed and leaves userBeanSP null, so nothing is prefilled;
				// Gson also yields null for an empty string.
				userBeanSP = new Gson().fromJson(json, UserBeanSP.class);
			}catch(Exception e){
			}
			
			if(userBeanSP!=null){
				
				for (UserBean userBean : userBeanSP.getUsersList()) {
					
					if(userBean != null){
						// Only the first matching entry is shown; a saved 5.0 appears as "5.0"
						// because the double is concatenated to a string.
						if(userBean.getUserId().equals(targetId)){
							et_inputDistance.setText(userBean.getDistance()+"");
							break;
						}
					}
				}
			}
		}
		
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final SharedPreferences sp = getSharedPreferences("DISTANCE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Only a number is taken; an empty field or a lone point is refused.
				if(et_inputDistance.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") && et_inputDistance.getText()!=null && 
						!et_inputDistance.equals(null) && et_inputDistance.getText()+""!="")
				{
					try{
						// Parses the json read in onCreate again, not the current preferences, so
						// the list is the one saved when the screen opened.
						userBeanSP = new Gson().fromJson(json, UserBeanSP.class);
					}catch(Exception e){
					}
					
					if(userBeanSP!=null){
						
						// Replace any existing entry for the target
						for (UserBean userBean : userBeanSP.getUsersList()) {
							if(userBean.getUserId().equals(targetId))
							{
								// Breaking right after the removal means the loop's iterator is
								// never advanced over the changed list.
								userBeanSP.getUsersList().remove(userBean);
								break;
							}
						}
						
						
							UserBean userBean = new UserBean();
							// Input such as "3." passes the pattern and parses to 3.0, and ".5"
							// parses to 0.5.
							userBean.setDistance(Double.parseDouble(et_inputDistance.getText()+""));
							userBean.setUserId(targetId);
							userBeanSP.getUsersList().add(userBean);
							
							
							
						// commit writes synchronously, so the value is stored before finish closes
						// the screen.
						String data = new Gson().toJson(userBeanSP);
			            editor.putString("USER_SAVE_DISTANCE", data+"");
			            editor.commit();
						finish();
						
					}else{
						// With no saved list or unreadable JSON, a new list holding just this
						// target is started.
						UserBean userBean = new UserBean();
						userBean.setDistance(Double.parseDouble(et_inputDistance.getText()+""));
						userBean.setUserId(targetId);
						userBeanSP = new UserBeanSP();
						List<UserBean> users = new ArrayList<UserBean>();
						users.add(userBean);
						userBeanSP.setUsersList(users);
						
						String data = new Gson().toJson(userBeanSP);
			            editor.putString("USER_SAVE_DISTANCE", data+"");
			            editor.commit();
						finish();
					}
				} else {
					// Shown for any input the pattern rejects, not only an empty field.
					T.getInstance(ActivityDistanceAlert.this).showToast("距离不能为空");
				}
			}
		});
	
	}

}
