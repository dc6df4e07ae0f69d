/*
 * Stores and reads string settings in private SharedPreferences named after the context's simple
 * class name, so each context class gets its own file; a missing key reads as an empty string.
 */
package com.welvelia.libraries;

import android.content.Context;
import android.content.SharedPreferences;

public class YxConfigs {

	private Context context;
	private String config;
	SharedPreferences  prefs;
	
	public YxConfigs(Context context){
		this.context = context;
		this.config = context.getClass().getSimpleName();
	}
	/**
	 * 保存配置信息
	 */
	public String setConfig(String key ,String value){
		prefs = context.getSharedPreferences(config,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
		return value;
	}
	/**
	 * 获取配置信息
	 */
	public String getConfig(String key){
		prefs = context.getSharedPreferences(config, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	
}
