/*
 * Stand-in for the carrier one-key-login token service (Aliyun number authentication SDK,
 * com.mobile.auth.gatewayauth; not served on Maven Central). Only the members the app calls.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
