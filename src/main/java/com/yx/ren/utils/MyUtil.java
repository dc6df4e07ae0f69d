/*
 * Helpers for a loading dialog and for version details. startloading and endloading share one
 * ProgressDialog per instance and must be called in that order. The version methods read the
 * installed package or an APK file through PackageManager.
 */
package com.yx.ren.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MyUtil {
	private ProgressDialog progressDialog;

	public void startloading(Context context) {
		progressDialog = ProgressDialog.show(context, null, "Please wait...",
				true, false);
	}

	public void endloading(Context context) {
		progressDialog.dismiss();
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Returns null when the lookup throws, after printing the stack trace.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}

	public static String getUnInstallApkVersionName(Context context,
			String apkPath) {
		String apkVersion = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		// A null here means the file could not be parsed as a package, and null is returned; a
		// package without a versionName reports "0".
		if (pinfo != null) {
			ApplicationInfo appInfo = pinfo.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			if (pinfo.versionName == null) {
				pinfo.versionName = "0";
			}
			apkVersion = pinfo.versionName;
		}
		return apkVersion;
	}
}
