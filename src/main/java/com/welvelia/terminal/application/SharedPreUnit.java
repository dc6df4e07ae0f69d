/*
 * Wraps two private preference files, one for the driver phone number and one for version data,
 * behind a lazily created singleton. The Context from the first getInstance call is kept, and
 * later arguments are ignored. Setting the driver number also makes WelveliaTerminalApplication
 * recompute each connected device's driver flag.
 */
package com.welvelia.terminal.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreUnit {

	SharedPreferences prefs;
	private static SharedPreUnit instance;
	private static Context context;
	private static String DRIVER_CONFIGE = "user_confige";
	private static String VERSION_CONFIGE = "version_confige";
	private SharedPreUnit()
	{
		
	}
	
	public static SharedPreUnit getInstance(Context con)
	{
		if(instance == null)
		{
			instance = new SharedPreUnit();
			context = con;
		}
		return instance;
	}
	
    public void setDriverNum(String driverNum)
    {
    	prefs = context.getSharedPreferences(DRIVER_CONFIGE, Context.MODE_PRIVATE);
    	
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("driverNum", driverNum);
    	// commit writes synchronously, so updateMobileDriverInfo, which rereads the number through
    	// getDriverNum, sees the new value.
    	editor.commit();
    	
    	WelveliaTerminalApplication.updateMobileDriverInfo();
    }
    
    public String getDriverNum()
    {
    	prefs = context.getSharedPreferences(DRIVER_CONFIGE, Context.MODE_PRIVATE);
    	return prefs.getString("driverNum", "");
    }
	
    public void saveVersion(Map<String, String> map)
    {
    	String strVersion = map.get("version");
    	String strUpload = map.get("isUpload");
    	prefs = context.getSharedPreferences(VERSION_CONFIGE, Context.MODE_PRIVATE);
    	
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("version", strVersion);
    	// A key absent from the map gives null here, and putString with null removes that key, so
    	// getVersion later reports an empty string for it.
    	editor.putString("isUpload", strUpload);
    	editor.commit();
    }
    
    public Map getVersion()
    {
    	prefs = context.getSharedPreferences(VERSION_CONFIGE, Context.MODE_PRIVATE);
        Map<String,String> map = new HashMap<String,String>();
        map.put("version", prefs.getString("version", ""));
        map.put("isUpload", prefs.getString("isUpload",""));
		return map;
    }
	
}
