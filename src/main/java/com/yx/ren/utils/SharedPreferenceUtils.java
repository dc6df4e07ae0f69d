/*
 * Reads and writes the user's id, name, password and avatar flag in one private preferences file
 * named "user". Also holds two endpoint strings.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
	// 获取用户名密码
	public    static String getUrl = "https://accounts.example/member/examples1/ucexample_2.php/code/?example=get_user" ;

	//上传用户头像
	 public static  String upUserIcon = "http://accounts.example/member/examples1/code/avatar0.php";

 

	// 保存用户编号
	public static void setUid(Context con,String uid) {
		// commit writes synchronously and returns whether it worked; the result is ignored, so a
		// failed write gives no sign.
		SharedPreferences sp=con.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("uid", uid);
		edit.commit();
	}

	// 获取用户编号
	public static String getUid(Context con) {
		SharedPreferences sp=con.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns an empty string when no uid has been saved.
		return sp.getString("uid", "");
	}
	 
	
	// 保存用户名 和密码
	public static void setUser(Context con,String name,String pwd) {
		// Name and password go in the same commit, so they are stored together.
		SharedPreferences sp=con.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("name", name);
		edit.putString("pwd", pwd);
		edit.commit();
	}

	 
	//获取用户名
	public static String getUserName(Context con) {
		SharedPreferences sp  = con.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved.
		return sp.getString("name", "");
	}
	
	
	//获取用户密码
	public static String getUserPwd(Context con) {
		SharedPreferences sp  = con.getSharedPreferences("user", Context.MODE_PRIVATE);
		return sp.getString("pwd", "");
	}
	
	// 保存是否存在头像
	public static void setIsHaveIcon(Context con) {
		SharedPreferences sp=con.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Only ever writes true; nothing in this class sets it back to false.
		edit.putBoolean("icon", true);
		edit.commit();
	}

	// 获取是否存在头像
	public static boolean getIsHaveIcon(Context con) {
		SharedPreferences sp=con.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Stays false until setIsHaveIcon has been called at least once.
		return sp.getBoolean("icon", false);
	}
	
 
}
