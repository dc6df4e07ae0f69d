/*
 * Stream callback that, besides the finish and time-out notifications, also receives a returned
 * message string.
 */
package com.welvelia.mobile.message;

public abstract interface IMessageCallback extends IStreamMessageCallback
{
  public abstract void messageReturned(String message);
}
