/*
 * Lazily created singleton: getInstance builds the instance on the first call and returns that
 * same object on every later call.
 */
package com.welvelia.libraries.message;

import android.util.Log;

public class MessageMgr {
	 public String tag;
	 protected static MessageMgr instance = null;
	 
	 protected MessageMgr(){
		 Log.d(tag, "MessageMgr()");
		 tag = "TAG.welvelia.MessageMgr";
		 
		 Log.d(tag, "Instance created");
	 }
	 
	 public static MessageMgr getInstance(){
		 if(null == instance) {
			 instance = new MessageMgr();
		 }
		 
		 return instance;
	 }
}
