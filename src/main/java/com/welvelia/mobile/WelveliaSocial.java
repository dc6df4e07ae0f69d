/*
 * Exposes account, location-sharing and group operations, each forwarded to MobileClientService.
 * The public constructor reaches the service through the WelveliaLink process instance,
 * initialising it there if needed, so it uses the same service as that instance. The getInstance
 * path keeps its own context and fills mService through initMobClientService. The social callback
 * held here is swapped by setSocialCallback and removed by release.
 */
package com.welvelia.mobile;

import android.content.Context;

import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.service.MobileClientService;

import java.util.List;

public class WelveliaSocial {

    private final static String TAG = "TAG.welvelia.WelveliaSocial";

    private Context context;
    /**
     * Set only by getInstance; the public constructor does not assign it.
     */
    private static WelveliaSocial welveliaSocial;
    private ISocialCallback mCallback;
    private MobileClientService mService;

    private WelveliaSocial(Context context) {
        this.context = context;
    }

    public WelveliaSocial(Context context, ISocialCallback callback) {
        mCallback = callback;
        // Creates the WelveliaLink process instance on first use, then makes sure its service
        // exists before the callback is registered.
        mService = WelveliaLink.getInstance(context).initMobClientService().getService();
        mService.registerSocialCallback(mCallback);
    }

    /**
     * Same double-checked creation as WelveliaLink.getInstance: one instance per process, and the
     * context passed on later calls is ignored.
     */
    public static WelveliaSocial getInstance(Context context) {
        if (welveliaSocial == null) {
            synchronized (WelveliaSocial.class) {
                if (welveliaSocial == null) {
                    welveliaSocial = new WelveliaSocial(context);
                }
            }
        }
        return welveliaSocial;
    }

    /**
     * Initialises the service only once. Returns the static instance, which is this object only
     * when it came from getInstance.
     */
    public WelveliaSocial initMobClientService() {
        if (mService == null) {
            mService = MobileClientService.getInstance();
            mService.init(context);
        }
        return welveliaSocial;
    }

    /**
     * Unregisters the callback held so far, if any, before registering the new one. Needs mService
     * to be set, and returns the static instance.
     */
    public WelveliaSocial setSocialCallback(ISocialCallback socialcallback) {
        if (mCallback != null) {
            mService.unregisterSocialCallback(mCallback);
        }
        mCallback = socialcallback;
        mService.registerSocialCallback(socialcallback);
        return welveliaSocial;
    }

    public void requestSmsValidateCode(String phoneNumber) {
    }

    /**
     * All four values are passed to the service as given.
     */
    public void register(String phoneNumber, String nickName, String userPwd, String validateCode) {
        mService.register(phoneNumber, nickName, userPwd, validateCode);
    }

    public void login(String phoneNumber, String userPwd) {
        mService.login(phoneNumber, userPwd);
    }

    public void requestMyVehicleLocation() {
        mService.requestMyVehicleLocation();
    }

    public void queryMyVehicleInfo() {
        mService.queryMyVehicleInfo();
    }

    public void requestCurrentLocation(String targetPhoneNumber) {
        mService.requestCurrentLocation(targetPhoneNumber);
    }

    public void requestPickupMe(String myPhoneNumber) {
        mService.requestPickupMe(myPhoneNumber);
    }

    /**
     * Passes the list of numbers to the service without copying or checking it.
     */
    public void shareMyLocation(List<String> phoneNumber) {
        mService.shareMyLocation(phoneNumber);
    }

    public void createGroup(String myPhoneNumber) {
        mService.createGroup(myPhoneNumber);
    }

    public void deleteGroup(String myPhoneNumber) {
        mService.deleteGroup(myPhoneNumber);
    }

    public void inviteJoinGroup(String myPhoneNumber, String joinerPhoneNumber) {
        mService.inviteJoinGroup(myPhoneNumber, joinerPhoneNumber);
    }

    /**
     * The accept flag chooses between accepting and declining the invitation named by groupName.
     */
    public void joinGroupAck(String groupName, String myPhoneNumber, String joinerPhoneNumber, boolean accept) {
        mService.joinGroupAck(groupName, myPhoneNumber, joinerPhoneNumber, accept);
    }

    public void queryMyGroup() {
        mService.queryMyGroup();
    }

    public void exitGroup(String myPhoneNumber, String joinerPhoneNumber) {
        mService.exitGroup(myPhoneNumber, joinerPhoneNumber);
    }

    public void queryContactsStatus(List contactsPhoneNumber) {
        mService.queryContactsStatus(contactsPhoneNumber);
    }

    /**
     * Does nothing when no callback is held.
     */
    public void release() {
        if (mCallback != null) {
            mService.unregisterSocialCallback(mCallback);
        }
    }

    public void stopPositionShareRequest(String myPhoneNumber, String friendPhoneNumber) {
        mService.stopPositionShareRequest(myPhoneNumber, friendPhoneNumber);
    }

    public void remoteAcceptPositionShareRequest(String acceptNumber, String targetNumber) {
        mService.remoteAcceptPositionShareRequest(acceptNumber, targetNumber);
    }

    /**
     * The flag is forwarded unchanged.
     */
    public void requestUserStatus(boolean insurancePersonType) {
        mService.requestUserStatus(insurancePersonType);
    }
}
