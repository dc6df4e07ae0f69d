/*
 * Turns a broken-channel event for an IP into cleanup of the shared phone and device registries,
 * then passes the event upward keyed by phone number. It finds the first phone number mapped to
 * that IP and removes that pair. It then removes the first device with that number and, if the
 * manager has a dataChannelCallback, passes the number to it.
 */
package com.welvelia.terminal.message;

import android.util.Log;

import com.welvelia.common.bean.MobileDevice;

import java.util.Iterator;
import java.util.Set;

/**
 * 提供了套接字检测的线索，用来在套接字中断等情况下删除运行时对象和属性。
 */
final class ChannelBrokenRelay implements IDataChannelCallback {
	private CommunicationMessageMgr mgr;
	
	ChannelBrokenRelay(CommunicationMessageMgr mgr) {
		this.mgr = mgr;
	}
	
	@Override
	public final void channelBroken(String IP) {
		Log.d(mgr.tag, "\u89e6\u53d1CommunicationMessageMgr\u4e2dchannelBroken\u56de\u8c03\u3002");
		
		// Stays empty when no phone maps to the IP. The device search and the upward callback then
		// both use an empty string.
		String phoneNumber = "";
		Set keys = CommunicationMessageMgr.phoneToIpMap.keySet();
		Iterator keyIter = keys.iterator();
		while (keyIter.hasNext()) {
			// remove map phoneNumber,ip object
			String key = (String) keyIter.next();
			if (CommunicationMessageMgr.phoneToIpMap.get(key).equals(IP)) {
				phoneNumber = key;
				synchronized (CommunicationMessageMgr.phoneToIpMap) {
					CommunicationMessageMgr.phoneToIpMap.remove(key);
				}
				break;
			}
		}

		Iterator iterator = CommunicationMessageMgr.mobileDevices.iterator();
		while (iterator.hasNext()) {
			// remove mobileDevice
			MobileDevice device = (MobileDevice) iterator.next();
			if (device.getPhoneNumber().equals(phoneNumber)) {
				synchronized (CommunicationMessageMgr.mobileDevices) {
					CommunicationMessageMgr.mobileDevices.remove(device);
				}
				break;
			}
		}

		if(mgr.dataChannelCallback != null) {
			Log.d(mgr.tag, "channelBroken\u56de\u8c03\u7ee7\u7eed\u5f80\u4e0a\u629b\u3002");
			mgr.dataChannelCallback.channelBroken(phoneNumber);//手机连接断开时的回调
		}		
	}
}
