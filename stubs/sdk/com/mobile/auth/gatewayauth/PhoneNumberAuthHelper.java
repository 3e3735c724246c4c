/*
 * Stand-in for the carrier one-key-login token service (Aliyun number authentication SDK,
 * com.mobile.auth.gatewayauth.PhoneNumberAuthHelper; not served on Maven Central). Only the members
 * the app calls. No carrier network is reachable here, so getLoginToken fails ("600008", mobile
 * network not available), unless a test has handed it the token the carrier issued for the SIM
 * (setTokenForTest; the stand-in server's StubServer.carrierToken plays the carrier): then it answers
 * "600000" with that token, once.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static volatile String tokenForTest;
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /**
     * Drops the secret here, while the SDK keeps it for its token requests.
     */
    public void setAuthSDKInfo(String secretInfo) {
    }

    /**
     * The timeout is ignored and the answer is posted at once, while the SDK waits for the carrier
     * up to the timeout.
     */
    public void getLoginToken(Context context, int timeout) {
        final String token = tokenForTest;
        tokenForTest = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject o = new JSONObject();
                if (token == null) {
                    o.put("code", "600008");
                    o.put("msg", "移动网络未开启");
                    listener.onTokenFailed(o.toString());
                } else {
                    o.put("code", "600000");
                    o.put("msg", "获取token成功");
                    o.put("token", token);
                    listener.onTokenSuccess(o.toString());
                }
            } catch (Exception ignored) {
            }
        });
    }

    /** For tests only: the token the next getLoginToken answers with. */
    public static void setTokenForTest(String token) {
        tokenForTest = token;
    }
}
