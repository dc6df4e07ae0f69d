/*
 * Shows the static activity_car_five screen; tapping the back image, or any view wired to
 * back(View), closes it.
 */
package com.yx.ren.fragment.car;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvelia.eaxinmobile.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class CarFiveActivity extends AutoLayoutActivity {
	private ImageView iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_five); 
		iv = (ImageView) findViewById(R.id.iv_register_back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The signature matches an android:onClick handler declared in a layout.
	 */
	public void back(View v){
		finish();
	}

}
