/*
 * Callback contract for phone events: creation, a call request carrying the phone number,
 * answering, and hanging up.
 */
package com.welvelia.mobile.callback;

/**
 * 电话回调接口
 * 
 */
public interface IPhoneCallback {
	public abstract void onCreated();

	public abstract void callRequest(String phoneNumber);

	public abstract void answerCall();

	public abstract void hangUpCall();

}
