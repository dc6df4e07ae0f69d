/*
 * Forwards call-record lookups and incoming-call notices to the shared MobileClientService. The
 * constructor first initialises the service and registers the phone callback, and release removes
 * that callback again.
 */
package com.welvelia.mobile;

import android.content.Context;

import com.welvelia.common.bean.PhoneInfo;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.service.MobileClientService;

import java.util.List;

public class WelveliaPhone {

    private final static String TAG = "TAG.welvelia.WelveliaPhone";
    private IPhoneCallback mCallback;
    private MobileClientService mService;

    private WelveliaPhone() {
        mCallback = null;
    }

    public WelveliaPhone(Context context, IPhoneCallback callback) {
        mCallback = callback;
        mService = MobileClientService.getInstance();
        mService.init(context);
        mService.registerPhoneCallback(callback);
    }

    public List<PhoneInfo> getCallRecords() {
        return mService.getCallRecords();
    }

    /**
     * Passes the number to the service unchanged.
     */
    public void hasIncomingCall(String incomingNumber) {
        mService.hasIncomingCall(incomingNumber);
    }

    /**
     * Skipped when the constructor was given a null callback.
     */
    public void release() {
        if (mCallback != null) {
            mService.unregisterPhoneCallback(mCallback);
        }
    }

}
