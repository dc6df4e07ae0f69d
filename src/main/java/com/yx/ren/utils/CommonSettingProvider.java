/*
 * Static getters and setters over two private SharedPreferences files. CarInfo keeps two boolean
 * update flags in car_info_setting, and MainSet keeps login state, token, request details, names,
 * device id and several screen indexes in main_setting. Each section synchronizes on its own lock
 * object around its reads and writes, apart from removeToken, and each setter calls commit.
 * Readers return a fixed default when a key is absent, so callers cannot tell an unset value from
 * a stored one equal to that default. The key strings are the stored format: renaming one leaves
 * values already on the device unreadable under the new name.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSettingProvider {
    public static final String TAG = "CommonSettingProvider------->";


    public static final class CarInfo {
        /**
         * Serializes access to car_info_setting for both flags; it is separate from MainSet's
         * lock, so writes to the two files never wait on each other.
         */
        private static final Object mLock_Car_Info_Setting = new Object();
        private static final String CAR_INFO_SETTING = "car_info_setting";


        public static void setCarInfoUpdate(Context context, boolean update) {
            // Holding the lock across open, edit and commit keeps a concurrent getter in this
            // section from running between them.
            synchronized (mLock_Car_Info_Setting) {
                SharedPreferences settings = context.getSharedPreferences(CAR_INFO_SETTING, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("car_info_update", update);
                // commit writes to disk before returning and reports success as a boolean, which
                // is ignored here, so a failed write goes unnoticed by the caller.
                editor.commit();
            }
        }


        public static boolean getCarInfoUpdate(Context context) {
            synchronized (mLock_Car_Info_Setting) {
                SharedPreferences settings = context.getSharedPreferences(CAR_INFO_SETTING, Context.MODE_PRIVATE);
                // Gives false until some caller has stored the flag.
                return settings.getBoolean("car_info_update", false);
            }
        }


        /**
         * Same file and lock as the car info flag but under its own key, car_flow_update;
         * getCarFlowUpdate also defaults to false.
         */
        public static void setCarFlowUpdate(Context context, boolean update) {
            synchronized (mLock_Car_Info_Setting) {
                SharedPreferences settings = context.getSharedPreferences(CAR_INFO_SETTING, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("car_flow_update", update);
                editor.commit();
            }
        }


        public static boolean  getCarFlowUpdate(Context context){
            synchronized (mLock_Car_Info_Setting) {
                SharedPreferences settings = context.getSharedPreferences(CAR_INFO_SETTING, Context.MODE_PRIVATE);
                return settings.getBoolean("car_flow_update", false);
            }
        }

    }


    public static final class MainSet {
        /**
         * firstAccess is stored as an int, and only AccessedCode (2) counts as accessed; 0, 1 or
         * any other number reads as not accessed.
         */
        private static final int NoAccessedCode = 0;
        private static final int AccessedCode = 2;
        private static final int DEFAULT_USED_DAYS = 0;
        /**
         * Guards main_setting; every MainSet method holds it except removeToken.
         */
        private static final Object mLock_Main_Setting = new Object();
        private static final String MAIN_SETTING = "main_setting";


        /**
         * false未登陆，true已登陆过
         * @param context
         */
        public static boolean isAccessed(Context context) {
	    	synchronized (mLock_Main_Setting) {
	    	    boolean result = false;
	    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
	    	    // An absent key yields NoAccessedCode, so a fresh install or a cleared file
	    	    // returns false.
	    	    int firstcode = settings.getInt("firstAccess", NoAccessedCode);
	    	    if (AccessedCode == firstcode) {
	    		result = true;
	    	    }
	    	    return result;
	    	}
        }
        
        
        /**
         * 是否是第一次进入
         * @param context
         */
        public static boolean isFirstEnter(Context context){
	    	// Reading has a side effect: the first call stores FirstEnter=false and returns true,
	    	// and every later call returns false, so only the first caller ever sees the first
	    	// entry.
	    	synchronized (mLock_Main_Setting) {
	    	    boolean result = true;
	    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
	    	    Boolean first = settings.getBoolean("FirstEnter", true);
	    	    if (first) {
	    	    	SharedPreferences.Editor editor = settings.edit();
	    	    	editor.putBoolean("FirstEnter", false);
	    	    	// Committed before returning so a crash right after the first launch still
	    	    	// counts that launch as seen.
	    	    	editor.commit();
	    	    }else{
        	    	    result = false;
        	    	}
	    	    return result;
	    	}
        }
        

        /**
         * Writes software_user, a key separate from last_set_username used by setUserName; storing
         * one does not change the other.
         */
        public static void setUsername_old(Context context,String user) {
        	synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putString("software_user", user);
        	    editor.commit();
        	}
        }
        
    	
    	public static String getUsername_old(Context context){
    	    synchronized (mLock_Main_Setting) {
    	    	SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
    	    	// Returns an empty string when nothing has been stored.
    	    	return settings.getString("software_user", "");
    	    }
    	}
        
    	
    	/**
	     * 登录状态 true：登录状态  false：未登录
	     * @param context
	     * @param status
	     */
	    public static void setLoginStatus(Context context, boolean status) {
	    	synchronized (mLock_Main_Setting) {
	    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = settings.edit();
	    	    // Stored as a boolean under login_status; true means logged in.
	    	    editor.putBoolean("login_status", status);
	    	    editor.commit();
	    	}
	    }
	
	
	    public static boolean getLoginStatus(Context context) {
    	  synchronized (mLock_Main_Setting) {
    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
    	    // Defaults to false, so an empty file, including one wiped by removeToken, reads as
    	    // logged out.
    	    return settings.getBoolean("login_status", false);
    	  }
	    }
        
	    
	    public static void setPhonestate(Context context, boolean status) {
	    	synchronized (mLock_Main_Setting) {
	    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = settings.edit();
	    	    // Stored under the key new_phone_record; getPhonestate reads it back with a
	    	    // default of false.
	    	    editor.putBoolean("new_phone_record", status);
	    	    editor.commit();
	    	}
	    }
	
	
	    public static boolean getPhonestate(Context context) {
    	  synchronized (mLock_Main_Setting) {
    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
    	    return settings.getBoolean("new_phone_record", false);
    	  }
	    }
	    
        
	    /**
	     * 设置服务器令牌token
	     * @param context
	     * @param token
	     */
        public static void setToken(Context context, String token) {
        	synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // Stored as plain text in the app-private preferences file under server_token.
        	    editor.putString("server_token", token);
        	    editor.commit();
        	}
        }


        public static String getToken(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    // An empty string means no token has been set or the file was cleared.
        	    return settings.getString("server_token", "");
        	}
        }
        
        public static void removeToken(Context context) {
    	  SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
  	      SharedPreferences.Editor basicEditor = settings.edit();
  	      // clear removes every key in main_setting, not only server_token: login status,
  	      // FirstEnter, firstAccess, names and indexes all fall back to their getter defaults, and
  	      // isFirstEnter will again report a first entry once.
  	      basicEditor.clear().commit();
        } 
        
        /**
         * 设置当前请求中的电话号码
         * @param context
         * @param phone
         */
        public static void setCurrentRequest(Context context, String phone) {
        	synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // Key current_request_phone; it is paired with current_request_status from
        	    // setRequestStatus, and both read back as an empty string when unset.
        	    editor.putString("current_request_phone", phone);
        	    editor.commit();
        	}
        }
        
        
        public static String getCurrentRequest(Context context) {
        	  synchronized (mLock_Main_Setting) {
            	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
            	    return settings.getString("current_request_phone", "");
            	}
        }
        
        /**
         * 设置当前请求的状态
         * @param context
         * @param status
         */
        public static void setRequestStatus(Context context, String status) {
        	synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putString("current_request_status", status);
        	    // The status is free text; nothing here checks its value.
        	    editor.commit();
        	}
        }
        
        
        public static String getRequestStatus(Context context) {
        	  synchronized (mLock_Main_Setting) {
                    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
                    return settings.getString("current_request_status", "");
                }
        }
        

        /**
         * 设置上次使用的用户名
         * @param context
         * @param userName
         */
        public static void setUserName(Context context, String userName) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // Key last_set_username, read by getUserName with an empty-string default.
        	    editor.putString("last_set_username", userName);
        	    editor.commit();
        	}
        }


        /**
         * 获取上次使用的用户名
         * @param context
         */
        public static String getUserName(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    return settings.getString("last_set_username", "");
        	}
        }
        
        
        /**
         * 设置音乐名称
         * @param context
         * @param name
         */
        public static void setMusicName(Context context, String name) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // Key music_name; getMusicName returns an empty string when no name has been set.
        	    editor.putString("music_name", name);
        	    editor.commit();
        	}
        }


        /**
         * 获取音乐名称
         * @param context
         */
        public static String getMusicName(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    return settings.getString("music_name", "");
        	}
        }
        
        
        /**
         * 设置位置
         * @param context
         * @param position
         */
        public static void setPosition(Context context, int position) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // Key position; getPosition returns 0 when unset, the same as a stored 0.
        	    editor.putInt("position", position);
        	    editor.commit();
        	}
        }


        /**
         * 获取位置
         * @param context
         */
        public static int getPosition(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    return settings.getInt("position", 0);
        	}
        }
        
        
        /**
         * 设置设备id
         * @param context
         * @param deviceId
         */
        public static void setDeviceId(Context context, String deviceId) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // The device id is stored under the key user_friend, which getDeviceId reads with
        	    // an empty-string default.
        	    editor.putString("user_friend", deviceId);
        	    editor.commit();
        	}
        }


        /**
         * 获取设备id
         * @param context
         */
        public static String getDeviceId(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    return settings.getString("user_friend", "");
        	}
        }
        
        
        /**
         * 设置请求者电话号码
         * @param context
         * @param phone
         */
        public static void setRequesterPhone(Context context, String phone) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // The requester phone is stored under user_friend_name, beside the device id's
        	    // user_friend key; the two keys must stay distinct or one value overwrites the
        	    // other.
        	    editor.putString("user_friend_name", phone);
        	    editor.commit();
        	}
        }


        /**
         * 获取请求者电话号码
         * @param context
         */
        public static String getRequesterPhone(Context context) {
    	  synchronized (mLock_Main_Setting) {
	    	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
	    	    return settings.getString("user_friend_name", "");
    	  }
        }

        
        /**
         * 设置多媒体设置项目
         * @param context
         */
        public static void setMediaIndex(Context context, int position) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putInt("MediaIndex", position);
        	    editor.commit();
        	}
        }

        
        /**
         * 获取多媒体设置项目
         * @param context
         */
        public static int getMediaIndex(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    // An unset MediaIndex reads as 1, unlike CarIndex (0) and CallIndex (2), so each
        	    // screen starts on its own default entry.
        	    return settings.getInt("MediaIndex", 1);
        	}
        }
        
        
        
        /**
         * 设置车用设置项目
         * @param context
         */
        public static void setCarIndex(Context context, int position) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putInt("CarIndex", position);
        	    editor.commit();
        	}
        }

        
        /**
         * 获取车用设置项目
         * @param context
         */
        public static int getCarIndex(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    // Returns 0 when CarIndex was never stored.
        	    return settings.getInt("CarIndex", 0);
        	}
        }
        
        public static void setCallIndex(Context context, int position) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putInt("CallIndex", position);
        	    editor.commit();
        	}
        }

        
        public static int getCallIndex(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    // Returns 2 when CallIndex was never stored.
        	    return settings.getInt("CallIndex", 2);
        	}
        }
        
        /**
         * 设置远程拨号 (电话号码) 
         * @param context
         */
        public static void setAcceptMessage(Context context,String phoneNum) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    // Key phoneNum_remote; getAcceptMessage returns an empty string when unset.
        	    editor.putString("phoneNum_remote", phoneNum);
        	    editor.commit();
        	}
        }

        
        /**
         * 获取远程拨号 (电话号码)
         * @param context
         */
        public static String  getAcceptMessage(Context context) {
    	  synchronized (mLock_Main_Setting) {
        	    SharedPreferences settings = context.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
        	    return settings.getString("phoneNum_remote", "");
        	}
        }
    }
}
