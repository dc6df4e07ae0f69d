/*
 * Base Android service that derives a service id from the package name, reads and writes settings
 * through YxConfigs, and hands every bind or start intent to the application object. It also
 * offers helpers to bind a remote service and to post a login request. getYxApplication casts the
 * application, so the app's application class must be YxApplication or a subclass, or the cast
 * throws ClassCastException. onBind returns null, so clients receive no binder from this service.
 */
package com.welvelia.libraries.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welvelia.libraries.IServiceConnectCallback;
import com.welvelia.libraries.RemoteServiceConnection;
import com.welvelia.libraries.YxApplication;
import com.welvelia.libraries.YxConfigs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * <p><b>描述：</b>应用内所有服务类应继承自YxService.</p>
 *
 */
public class YxService extends Service {
	private static final String TAG = "TAG.welvelia.YxService";
	
	protected RemoteServiceConnection connection;
	protected BroadcastReceiver broadCast;
	private YxConfigs config;
	/**
	 * Set to the package name in onCreate and null before then, so every service in the same
	 * package gets the same id.
	 */
	private String serviceId;

	/**
	 * Cached by getDriverPhoneNumber after the first non-empty lookup.
	 */
	protected String driverPhoneNumber;

	final String loginUrl = "https://cloud.example/api/userlogin";

	public YxService() {
		config = new YxConfigs(this);
	}

	/**
	 * <p>
	 * <b>描述：</b>获取当前服务类中司机手机号.
	 * </p>
	 */
	public String getDriverPhoneNumber() {
		// A null or empty cached value is looked up again in config on each call, so a phone
		// number stored later is picked up.
		if (driverPhoneNumber == null || driverPhoneNumber.equals(""))
			driverPhoneNumber = this.getConfig("DRIVER_PHONE_NUMBER_KEY");

		return driverPhoneNumber;
	}

	/**
	 * <p>
	 * <b>描述：</b>获取当前应用的Yx Mobile Application实例.
	 * </p>
	 */
	public YxApplication getYxApplication() {
		return (YxApplication) this.getApplication();
	}

	@Override
	public void onCreate() {
		serviceId = this.getPackageName();
	}

	@Override
	public IBinder onBind(Intent intent) {
		this.getYxApplication().setIntent(intent);

		android.util.Log.v(this.getClass().getSimpleName(),
				"intent:" + intent.toString());

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);

		this.getYxApplication().setIntent(intent);

		return result;
	}

	/**
	 * <p>
	 * <b>描述：</b>绑定远程服务.
	 * </p>
	 */
	public void bindService(Intent serviceIntent, int bindFlag,
			IServiceConnectCallback iCallBack) {
		// Overwrites the previous connection field, so YxSocketService.unregister works on
		// whichever connection was stored last.
		connection = new RemoteServiceConnection(iCallBack);

		this.bindService(serviceIntent, connection, bindFlag);
	}

	/**
	 * <p>
	 * <b>描述：</b>获取当前服务在系统中的全局ID.
	 * </p>
	 * 
	 * @return 返回当前服务在系统中的全局ID
	 */
	public String getServiceId() {
		return this.serviceId;
	}

	/**
	 * <p>
	 * <b>描述：</b>获取配置文件中相关key所对应的值.
	 * </p>
	 * 
	 * @param key
	 *            配置文件中的key
	 */
	public String getConfig(String key) {
		return config.getConfig(key);
	}

	/**
	 * <p>
	 * <b>描述：</b>设置配置文件中相关key所对应的值.
	 * </p>
	 * 
	 * @param key
	 *            配置文件中的key
	 * @param value
	 *            设置配置文件相应key的值
	 */
	public String setConfig(String key, String value) {
		return config.setConfig(key, value);
	}

	/**
	 * <p>
	 * <b>描述：</b>登录云服务.
	 * </p>
	 * 
	 * @param userName
	 *            云服务用户名
	 * @param password
	 *            云服务密码
	 * @param responseCB
	 *            云服务登录回调响应
	 */
	protected void loginYingxinRen(String userName, String password,
			final RequestCallBack<String> responseCB) {
		// A new HttpUtils is created for each call; the result reaches the caller only through
		// callBack, not through a return value.
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("yingxinid", userName);
		params.addBodyParameter("yingxinpsd", password);

		// Forwards both outcomes unchanged to responseCB.
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				responseCB.onFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseCB.onSuccess(responseInfo);
			}
		};

		http.send(HttpRequest.HttpMethod.POST, loginUrl, params, callBack);
	}
}
