/*
 * Process-wide holder for one WelveliaLink. getInstance builds the holder with the first Context
 * it receives and ignores later ones. setWelveliaLinkCallback swaps the link: it disconnects and
 * releases any earlier one, then builds a new one with the given callback.
 */
package com.yx.ren.utils;

import android.content.Context;

import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.callback.ILinkCallback;

public class ConnectionTerminal {
	
	private Context context;  
	private static ConnectionTerminal connectionTerminal;
	private WelveliaLink welveliaLink;
	
	private ConnectionTerminal(Context context){
		this.context = context;
	}


	public static ConnectionTerminal getInstance(Context context) {
		if (connectionTerminal == null) {
			synchronized(ConnectionTerminal.class){
				if (connectionTerminal == null) {
					connectionTerminal = new ConnectionTerminal(context);
				}
			}
		}
		return connectionTerminal;
	}
	
	
	/**
	 * 如果链接实例为null,则新建;否则先断开并释放旧实例再新建。返回新建的实例
	 */
	public WelveliaLink setWelveliaLinkCallback(ILinkCallback iLinkCallback) {
		if (welveliaLink == null) {
			 welveliaLink = new WelveliaLink(context,iLinkCallback);
		}else{
			// Disconnects, then releases, before replacing, so the old callback stops getting
			// events; references callers kept to the old link now point at a released object.
			welveliaLink.disConnTerminal();
			welveliaLink.release();
			welveliaLink = null;
			welveliaLink = new WelveliaLink(context,iLinkCallback);
		}
		return welveliaLink;
	}
}
