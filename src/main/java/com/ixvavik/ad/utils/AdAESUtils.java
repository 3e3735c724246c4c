/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and moves ciphertext to
 * and from Base64 text with no line breaks. Every call derives the key and the IV afresh from the
 * same three string constants, so text from encrypt can be passed to decrypt and restored. Both
 * entry methods catch every exception, log it and return null, so callers must treat null as
 * failure.
 */
package com.ixvavik.ad.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AdAESUtils {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String AES = "AES";

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * These three parts build both the key in generateKey (order A, B, T) and the IV in generateIV
     * (order T, A, B), so changing any of them makes all earlier ciphertext undecryptable.
     */
    private static final String KEY_A = "PART_A";
    private static final String KEY_B = "PART_B";
    private static final String KEY_T = "PART_T";

    private static final String TAG = "AdAESUtils";


    static String decrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            String secretKey = generateKey();
            String iv = generateIV();
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(CHARSET_NAME), AES);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(CHARSET_NAME));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // NO_WRAP here matches the flag that encrypt uses. Bad Base64, or a padding mismatch
            // caused by a different key, throws here and ends in the null return below.
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
            return new String(decrypted, CHARSET_NAME);
        }catch (Exception e){
            Log.e(TAG,"decrypt failed: "+e.getMessage());
            return null;
        }
    }


    static String encrypt(String content) {
        if (content == null){
            return null;
        }
        try {
            String secretKey = generateKey();
            String iv = generateIV();
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(CHARSET_NAME), AES);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(CHARSET_NAME));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(CHARSET_NAME));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }catch (Exception e){
            Log.e(TAG, "encrypt failed: "+e.getMessage());
            return null;
        }
    }


    private static String generateIV() {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            String combined = KEY_T + KEY_A + KEY_B;
            byte[] hashBytes = sha256.digest(combined.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                sb.append(String.format("%02x", b));
            }
            // SHA-256 gives 32 bytes, which is 64 hex characters. Keeping the first 16 characters
            // gives 16 ASCII bytes, exactly the AES block size that an IV must have.
            return sb.substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate IV", e);
        }
    }


    private static String generateKey() {
        StringBuilder key = new StringBuilder(KEY_A + KEY_B + KEY_T);
        // The three 6-character parts join to 18 characters, so 14 '0' characters are added to
        // reach 32 bytes, which is an AES-256 key. A longer join is not cut, and a length that AES
        // rejects makes cipher.init throw.
        while (key.length() < 32) {
            key.append("0");
        }
        return key.toString();
    }
}
