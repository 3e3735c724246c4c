/*
 * Stand-in for the carrier one-key-login token service (Aliyun number authentication SDK,
 * com.mobile.auth.gatewayauth; not served on Maven Central): the JSON answer given to
 * TokenResultListener. Only the members the app calls.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

public class TokenRet {
    private String code = "";
    private String msg = "";
    private String token = "";

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code");
            ret.msg = o.optString("msg");
            ret.token = o.optString("token");
        } catch (Exception ignored) {
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
