/*
 * Wraps the shared MobileClientService for link-level use. It gets the service, initialises it
 * with a context, registers or swaps the link, phone and social callbacks on it, and forwards
 * terminal disconnect and mobile-info requests. There are two ways to build it. The process-wide
 * instance from getInstance has no service until initMobClientService runs. The public constructor
 * gets and initialises the service and registers the link callback at once. Each setter
 * unregisters the callback this object held before registering the new one, so it replaces its own
 * earlier registration rather than adding to it.
 */
package com.welvelia.mobile;

import android.content.Context;

import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.IPhoneCallback;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.service.MobileClientService;

public class WelveliaLink {

    private final static String TAG = "TAG.welvelia.YxLink";
    private Context context;
    /**
     * Created lazily by getInstance, through the constructor that stores only the context.
     */
    private static WelveliaLink welveliaLink;

    private ILinkCallback mCallback;
    private IPhoneCallback mPhoneCallback;
    private ISocialCallback mSocialCallback;
    /**
     * Null on the getInstance path until initMobClientService runs; set directly by the public
     * constructor.
     */
    private MobileClientService mService;

    private WelveliaLink(Context context) {
        this.context = context;
        mCallback = null;
    }

    public MobileClientService getService() {
        return mService;
    }

    /**
     * Does not store the context field; the service is initialised with the argument here instead.
     */
    public WelveliaLink(Context context, ILinkCallback linkCallback) {
        mCallback = linkCallback;
        mService = MobileClientService.getInstance();
        mService.registerLinkCallback(mCallback);
        mService.init(context);
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. The context passed
     * on later calls is ignored.
     */
    public static WelveliaLink getInstance(Context context) {
        if (welveliaLink == null) {
            synchronized (WelveliaLink.class) {
                if (welveliaLink == null) {
                    welveliaLink = new WelveliaLink(context);
                }
            }
        }
        return welveliaLink;
    }

    /**
     * Only the first call fetches and initialises the service; later calls do nothing. Returns
     * this so calls can chain, as in getInstance(ctx).initMobClientService().getService().
     */
    public WelveliaLink initMobClientService() {
        if (mService == null) {
            mService = MobileClientService.getInstance();
            mService.init(context);
        }
        return this;
    }

    /**
     * Drops the link callback held so far, makes sure the service exists, then stores and
     * registers the new callback.
     */
    public WelveliaLink setLinkCallback(ILinkCallback linkCallback) {
        release();
        initMobClientService();
        mCallback = linkCallback;
        mService.registerLinkCallback(linkCallback);
        return this;
    }

    /**
     * Needs mService to be set already; on the getInstance path, call initMobClientService first.
     */
    public WelveliaLink setPhoneCallback(IPhoneCallback phoneCallback) {
        if (mPhoneCallback != null) {
            mService.unregisterPhoneCallback(mPhoneCallback);
        }
        mPhoneCallback = phoneCallback;
        mService.registerPhoneCallback(phoneCallback);
        return this;
    }

    public WelveliaLink setSocialCallback(ISocialCallback socialcallback) {
        if (mSocialCallback != null) {
            mService.unregisterSocialCallback(mSocialCallback);
        }
        mSocialCallback = socialcallback;
        mService.registerSocialCallback(socialcallback);
        return this;
    }

    /**
     * Removes only the link callback; the phone and social callbacks stay registered.
     */
    public void release() {
        if (mCallback != null) {
            mService.unregisterLinkCallback(mCallback);
        }
    }

    public void disConnTerminal() {
        mService.disConnTerminal();
    }

    public void sendMobileInfoM2T() {
        mService.sendMobileInfoM2T();
    }
}
