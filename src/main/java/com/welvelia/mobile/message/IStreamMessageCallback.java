/*
 * Callback pair reporting that a stream exchange either finished or timed out.
 */
package com.welvelia.mobile.message;

public abstract interface IStreamMessageCallback
{
  public abstract void onFinish();

  public abstract void onTimeOut();
}
