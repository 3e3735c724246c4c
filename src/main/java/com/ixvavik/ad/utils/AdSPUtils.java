/*
 * Stores values in a private SharedPreferences file as AES-encrypted strings and reads them back
 * as typed values. put turns any object into its String.valueOf form and encrypts it through
 * AdAESUtils, and get decrypts that text and parses it into the type of the default it is given.
 * Both methods open the file through the application context.
 */
package com.ixvavik.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class AdSPUtils {

    public static final String KEY_AD_STRATEGY = "ad_strategy";

    private static final String SP_FILE_NAME = "ixvavik_ad_sdk_data";

    private static final String TAG = "AdSPUtils";

    public static Object get(Context context, String key, Object defaultObject) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String encryptValue = sp.getString(key, null);
        // A missing key, a failed decryption or text that cannot be parsed all return
        // defaultObject.
        if (encryptValue == null) {
            return defaultObject;
        }

        try {
            String originValue = AdAESUtils.decrypt(encryptValue);
            if (originValue == null) {
                return defaultObject;
            }

            // The type of the default chooses the parse. After put(ctx, "n", 5), get with default
            // 0 returns Integer 5 and get with default 0L returns Long 5. A null or Double default
            // returns the raw String.
            if (defaultObject instanceof String) {
                return originValue;
            } else if (defaultObject instanceof Integer) {
                return Integer.parseInt(originValue);
            } else if (defaultObject instanceof Long) {
                return Long.parseLong(originValue);
            } else if (defaultObject instanceof Boolean) {
                // parseBoolean never throws, and any text other than a case-insensitive "true"
                // gives false.
                return Boolean.parseBoolean(originValue);
            } else if (defaultObject instanceof Float) {
                return Float.parseFloat(originValue);
            }

            return originValue;
        } catch (Exception e) {
            Log.e(TAG, "get failed for key: " + key, e);
            return defaultObject;
        }
    }


    public static void put(Context context, String key, Object object) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // A null object is stored as the text "null". get returns that as a String, and for
            // number defaults the parse fails and the default is returned.
            String encryptValue = AdAESUtils.encrypt(String.valueOf(object));
            if (TextUtils.isEmpty(encryptValue)) {
                Log.e(TAG, "加密失败，未保存 key: " + key);
                return;
            }
            editor.putString(key, encryptValue);
            // apply writes to disk asynchronously, so this method returns before the value is
            // persisted.
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "put failed for key: " + key, e);
        }
    }


}
