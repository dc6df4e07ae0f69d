/*
 * Singleton that sends form POSTs: xUtilsSend pairs keys with values by index into UTF-8 body
 * parameters and passes them to a new HttpUtils, which delivers the outcome through the callback.
 */
package com.yx.ren.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpTools {
	private static HttpTools httpTools;
	private HttpUtils httpUtils  = new HttpUtils();
	private HttpTools(){
		
	}
	public static HttpTools getInstance(){
		if (httpTools == null) {
			synchronized(HttpTools.class){
				if (httpTools == null) {
					httpTools = new HttpTools();
				}
			}
		}
		return httpTools;
	}

	public <T> void xUtilsSend(RequestCallBack<T> callBack,String strUrl,String[] key,String... value){
		HttpUtils httpUtils = new HttpUtils();
		/** 设置自定义参数 */
	    RequestParams params = new RequestParams("UTF-8");
	    // The loop runs over value, so key needs at least as many entries; extra keys are ignored.
	    for (int i = 0; i < value.length; i++) {
		    params.addBodyParameter(key[i], value[i]);
		}   
	    httpUtils.send(HttpRequest.HttpMethod.POST, strUrl, params, callBack);
	}

}
