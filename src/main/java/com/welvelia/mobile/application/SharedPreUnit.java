/*
 * Stores and reads small settings in three private SharedPreferences files: the user's login
 * details, the phone's MAC address, and a boolean status flag. The first getInstance call captures
 * the context, and every later method reuses it. Each method re-fetches its file into the shared
 * prefs field before reading or writing, so the field only shows the file used last.
 */
package com.welvelia.mobile.application;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUnit {
    private static SharedPreUnit instance;
    private static Context context;
    /**
     * File names: each kind of data goes in its own preferences file.
     */
    private static String USER_CONFIGE = "user_confige";
    private static String MOBILE_MAC = "mobile_mac";
    private static String RONG_STATUS = "rong_status";
    SharedPreferences prefs;

    private SharedPreUnit() {

    }

    /**
     * Not synchronised. The context from the first call is kept, and later arguments are ignored.
     */
    public static SharedPreUnit getInstance(Context con) {
        if (null == instance) {
            instance = new SharedPreUnit();
            context = con;
        }
        return instance;
    }

    //保存用户登录信息
    public void saveUserInfo(UserInfo userInfo) {
        prefs = context.getSharedPreferences(USER_CONFIGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cloudAddress", userInfo.getCloudAddress());//云地址
        editor.putString("nick", userInfo.getNick());
        //存储密码
        editor.putString("", userInfo.getPwd());
        //存储手机号
        editor.putString("num", userInfo.getNum());
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }

    //获取当前用户的登录信息
    public UserInfo getUserInfo() {
        // Keys never saved come back as empty strings, so nothing stored yields a UserInfo with
        // all fields empty.
        prefs = context.getSharedPreferences(USER_CONFIGE, Context.MODE_PRIVATE);
        //云地址
        String cloudAddress = prefs.getString("cloudAddress", "");
        //昵称
        String nick = prefs.getString("nick", "");
        //密码
        String pwd = prefs.getString("", "");
        //手机号
        String num = prefs.getString("num", "");

        return new UserInfo(cloudAddress, nick, pwd, num);
    }

    //保存手机的MAC地址
    public void saveMobileMacAddress(String strMac){
        prefs = context.getSharedPreferences(MOBILE_MAC, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("macAddress", strMac );
        editor.commit();
    }

    //获取手机的MAC地址
    public String getMobileMacAddress(){
        prefs = context.getSharedPreferences(MOBILE_MAC, Context.MODE_PRIVATE);
        // Returns the default when no address has been saved yet.
        return prefs.getString("macAddress", "" );
    }

    /**
     * The Boolean is unboxed by putBoolean, so a null argument throws NullPointerException.
     */
    public void saveRongStatus(Boolean rongStatus){
        prefs = context.getSharedPreferences(RONG_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rongStatus", rongStatus );
        editor.commit();
    }

    public boolean getRongStatus(){
        prefs = context.getSharedPreferences(RONG_STATUS, Context.MODE_PRIVATE);
        // Reads false until saveRongStatus has stored a value.
        return prefs.getBoolean("rongStatus", false );
    }
}
