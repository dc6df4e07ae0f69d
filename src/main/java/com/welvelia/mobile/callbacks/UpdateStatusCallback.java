/*
 * Single-method callback that receives the JSON text of a completed status update.
 */
package com.welvelia.mobile.callbacks;

/**
 * 更新基础信息的回调函数
 * 
 */
public interface UpdateStatusCallback {

	public abstract void onComplete(String json);
}
