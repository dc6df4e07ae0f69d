/*
 * Keeps the open screens in one shared list, in creation order, guarded by the instance lock.
 */
package com.yx.ren.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Registry of the open screens. BaseActivity adds each screen in onCreate and removes it in
 * onDestroy.
 */
public class ExitUtil {

	private static ExitUtil instance;
	/**
	 * Adding a screen twice stores it twice; remove drops only its first entry.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitUtil() {
	}

	public static synchronized ExitUtil getInstance() {
		if (instance == null) {
			instance = new ExitUtil();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activityList.remove(activity);
	}
}
