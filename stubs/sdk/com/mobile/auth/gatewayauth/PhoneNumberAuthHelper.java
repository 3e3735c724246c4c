/*
 * Stand-in for the carrier one-key-login token service (Aliyun number authentication SDK,
 * com.mobile.auth.gatewayauth.PhoneNumberAuthHelper; not served on Maven Central). Only the members
 * the app calls. The carrier vouches for the number of the SIM in the device: with a line number
 * (TelephonyManager.getLine1Number) the answer is code "600000" and a token "carrier:<number>" that
 * the stand-in server's AliGetPhoneNum (10007) turns back into the number; without one it fails
 * with "600007" (no SIM), as the real service does off a cellular network.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void getLoginToken(Context context, int timeout) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException ignored) {
        }
        final String line = number;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject o = new JSONObject();
                if (line == null || line.isEmpty()) {
                    o.put("code", "600007");
                    o.put("msg", "未检测到sim卡");
                    listener.onTokenFailed(o.toString());
                } else {
                    o.put("code", "600000");
                    o.put("msg", "获取token成功");
                    o.put("token", "carrier:" + line);
                    listener.onTokenSuccess(o.toString());
                }
            } catch (Exception ignored) {
            }
        });
    }
}
