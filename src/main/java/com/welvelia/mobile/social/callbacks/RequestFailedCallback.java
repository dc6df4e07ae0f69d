/*
 * Callback contract that reports a failed request through an error code string.
 */
package com.welvelia.mobile.social.callbacks;

public interface RequestFailedCallback {
    void onFailed(String RESTmsgErrorCode);
}
