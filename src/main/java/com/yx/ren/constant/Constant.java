/*
 * Holds constants shared across the app: account result codes, some taken from ErrorCodes and some
 * written as literals, plus the server addresses and the local folder used by update checks.
 */
package com.yx.ren.constant;

import com.welvelia.common.utils.ErrorCodes;

/**
 * Cloud error codes and the update server's addresses.
 */
public class Constant {
	// errorCode of the account calls; 109 and 113 are written out by the callers.
	public static final int LOGIN_SUCCESS = ErrorCodes.EC_SUCCESS;
	public static final int PASSWORD_ERROR = ErrorCodes.EC_USER_LOGIN_PASSWORD_ERROR;
	public static final int USER_NOT_EXISTS = ErrorCodes.EC_USER_LOGIN_USERNAME_NOT_EXISTED;
	/**
	 * These literals are not tied to ErrorCodes, so they must be kept in step with the codes the
	 * server returns by hand.
	 */
	public static final int USERNAME_EXCEPTION = 108;
	public static final int USER_EXISTS = 110;
	public static final int PHONENUMBER_EXISTS = 112;

	// The app's own update: the query "APPNAME=…&VERSIONCODE=…&VERSIONNAME=…" is appended.
	public static final String ADDRESS_UPDATE = "http://uc.example/member/android1/update.php?";
	// Folder of the downloaded update, beside the terminal packages UpdateAdapter downloads.
	public static final String ADDRESS_APK_DIR = "/sdcard/YxUpdate/YXREN";
	// Latest versions of the terminal's apps and services: {"info":[{AppName, PackageName, VersionName, http}]}.
	public static final String APPURL = "http://uc.example/member/android1/applist.php";
	public static final String SERVICEURL = "http://uc.example/member/android1/servicelist.php";
}
