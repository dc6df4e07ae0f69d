/*
 * Base for the app's screens. Each instance registers with ExitUtil in onCreate, leaves it in
 * onDestroy, and keeps itself in activity for beginloading's dialog. Subclasses get helpers for
 * closing with a keyboard hide and slide animation, starting screens, typed view lookup, toasts
 * from any thread, millisecond-to-text formatting and a modal loading dialog, which must be shown
 * before it is dismissed.
 */
package com.yx.ren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelia.eaxinmobile.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.List;

/**
 * Declares View.OnClickListener but leaves onClick to each concrete subclass.
 */
public abstract class BaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    public static final String TAG = BaseActivity.class.getSimpleName();
    BaseActivity activity;
    /**
     * Set by beginloading and read by endloading, so endloading before any beginloading finds it
     * null.
     */
    private ProgressDialog progressDialog; //加载中对话框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ExitUtil.getInstance().addActivity(this);
    	activity = this; 
    }


    @Override
    protected void onStop() {
	super.onStop();
    }


    @Override
    protected void onPause() {
	super.onPause();
    }


    @Override
    protected void onDestroy() {
	ExitUtil.getInstance().remove(this);
	super.onDestroy();
    }


    @Override
    protected void onResume() {
	super.onResume();

    }


    protected void jumpBack() {
		// peekDecorView returns null before the window's decor exists, so the keyboard is hidden
		// only when a window token is available.
		View view = this.getWindow().peekDecorView();
		if (view != null) {
		    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		finish();
		// Comes right after finish so that this screen's exit uses the right-slide animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * 判断app是否在前台
     * @param activity
     */
    public static boolean isAppOnForeground(Activity activity) {
	boolean isOnForeground = false;
	ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	String packageName = activity.getApplicationContext().getPackageName();
	List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	if (appProcesses == null) return isOnForeground;

	// Matches on a process name equal to the package name, so only the app's main process counts;
	// a null process list was already answered with false.
	for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	    if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		isOnForeground = true;
		break;
	    }
	}
	return isOnForeground;
    }


    protected void loadNext(Class<?> cls) {
	Intent intent = new Intent(this,cls);
	startActivity(intent);
    }


    public <T extends View> T findView(int id) {
	    // Unchecked cast to whatever type the caller expects; a wrong type surfaces as
	    // ClassCastException where the result is assigned.
	    return (T)findViewById(id);
    }


    protected void showToastShort(String toast) {
		T.getInstance(getApplication()).showToast(toast);
    }


    protected void showToastLong(String toast) {
		T.getInstance(getApplication()).showToast(toast);
    }
    
    protected void showToastShortOnUi(final String toast) {
    	// Posts the toast to the main thread so worker threads can call this; the short and long
    	// variants here make the same call.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				T.getInstance(getApplication()).showToast(toast);			
			}
		});		
    }


    protected void showToastLongOnUi(final String toast) {
    	    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				T.getInstance(getApplication()).showToast(toast);			
			}
		});		
    }

    /**
	 * e.g.格式
	 * @param time (单位:毫秒)
	 */
	public String getTimeStr(float time) {
	    String timestr = "";

	    // Under a minute keeps the fractional seconds, e.g. 45500 gives 45.5秒; otherwise whole
	    // minutes and truncated seconds, e.g. 90500 gives 1分30秒.
	    if (time / 1000 < 60) {
		timestr = time / 1000 + "秒";
	    } else {
		int minutes = (int) Math.floor(time / 1000 / 60);
		timestr = minutes + "分" + (int) ((time - minutes * 1000 * 60) / 1000) + "秒";
	    }

	    return timestr;
	}

	public String getTimeStrByf(float time) {
		int minutes = (int) Math.floor(time / 1000 / 60);
		int seconds = (int) ((time - minutes * 1000 * 60) / 1000);
		String minuteText = "";
		// Both parts are zero-padded to two digits, e.g. 65000 ms gives 01:05; minutes are not
		// capped, so 6000000 gives 100:00.
		if (minutes < 10) {
			minuteText = "0" + minutes;
		} else {
			minuteText = "" + minutes;
		}
		String secondText = "";
		if (seconds < 10) {
			secondText = "0" + seconds;
		} else {
			secondText = "" + seconds;
		}
		return minuteText + ":" + secondText;
	}

	protected void beginloading() {
		// Indeterminate and not cancelable, so it stays on screen until endloading dismisses it.
		progressDialog = ProgressDialog.show(activity, null, "加载中", true,
				false);
	}

	protected void endloading() {
		progressDialog.dismiss();
	}
}
