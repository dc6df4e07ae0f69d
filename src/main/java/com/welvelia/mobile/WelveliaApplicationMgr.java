package com.welvelia.mobile;

import com.welvelia.common.application.ApplicationCommands;
import com.welvelia.mobile.callbacks.UpdateStatusCallback;
import com.welvelia.mobile.devicestatus.messagehandlers.UpdateStatusHandler;
import com.welvelia.mobile.message.MobileMessageMgr;

/**
 * 处理手机应用程序与车机之间的通信类
 */
public class WelveliaApplicationMgr {
	private static final String TAG = "TAG.welvelia.WelveliaApplicationMgr";
	private static WelveliaApplicationMgr mInstance = null;
	private MobileMessageMgr mobileMessageMgr = MobileMessageMgr.getInstance();

	public static WelveliaApplicationMgr getInstance() {
		if (mInstance == null) {
			mInstance = new WelveliaApplicationMgr();
		}
		return mInstance;
	}

	private WelveliaApplicationMgr() {
	}

	/**
	 * Binds message id 1402 to a new UpdateStatusHandler wrapping the callback; mobileMessageMgr was fetched
	 * once when the singleton was built.
	 */
	public void init(UpdateStatusCallback callback) {
		// 注册消息处理程序
		mobileMessageMgr.registerMessageHandler(ApplicationCommands.T2M_RETURN_STATUS_OK, new UpdateStatusHandler(callback));
	}
}
