/*
 * Callback contract, extending Android's IInterface, for social and location events. It covers
 * group and vehicle lists, login and registration results, contact status, position-share requests
 * and their stopping, group invitations, and join, exit, create and delete acknowledgements. It
 * also covers location requests, received vehicle and mobile locations, user-status results and
 * pickup responses. Implementers must also supply asBinder().
 */
package com.welvelia.mobile.callback;

import android.location.Location;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

public abstract interface ISocialCallback extends IInterface
{
  /**
   * The List and Map parameters here are raw types, so their element types are not checked at
   * compile time and implementers must cast them.
   */
  public abstract void myGroupReceived(List groups);

  public abstract void myVehicleInfoReceived(List vehicles);

  public abstract void loginFinished(boolean success);

  public abstract void registerFinished(boolean success);

  /**
   * Both the keys and the values of this raw Map are untyped.
   */
  public abstract void ContactsStatusReceived(Map contacts);

  public abstract void remoteAcceptPositionShareRequest(String friend, String requester);

  public abstract void stopPositionShareRequest(String friend, String requester);

  public abstract void invitedJoinGroup(String id, String groupName);

  public abstract void joinGroupAck(String member, String groupId, boolean success);

  public abstract void exitGroupAck(String member, String groupId, boolean success);

  public abstract void createGroupAck(String member, boolean success);

  public abstract void deleteGroupAck(String member, boolean success);

  public abstract void requestCurrentLocation(String member, String requester);

  public abstract void requestContinousLocation(String member, String requester);

  public abstract void vehicleLocationReceived(String vehicleId, Location location);

  public abstract void mobileLocationReceived(String userId, Location location);

  public abstract void requestUserStatus(boolean success);

  public abstract void onCreated();

  public abstract void pickupResponsed(String id, boolean pickedUpOrHangedUp);
}
