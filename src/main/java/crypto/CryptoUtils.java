/*
 * Decrypts Base64 AES-CBC text whose IV is derived from the command id, app id and timestamp
 * rather than sent with the data. deriveIv hashes these values with SHA-256 and keeps the first 16
 * hex characters. Their ASCII bytes become the 16-byte IV. decryptAes builds the key from the
 * UTF-8 bytes of the key string, and on any failure it returns the input unchanged.
 */
package crypto;

import inspection.InspectionLog;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {

    /**
     * 派生 IV：将三个参数拼接后做 SHA-256 摘要，取十六进制串前 16 位
     */
    public static String deriveIv(String cmdId, String appId, String timestamp) {
        try {
            // Joined as timestamp, then cmdId, then appId, which is not the parameter order.
            // Swapping the order gives a different IV and a failed decrypt. A null argument is
            // concatenated as the text "null".
            String rawData = (timestamp + cmdId + appId);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(rawData.getBytes(StandardCharsets.UTF_8));

            // 转换为Hex字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                // Each byte becomes two lowercase hex characters, so the 32-byte digest becomes 64
                // characters, and the 16 kept characters encode only the first 8 digest bytes.
                sb.append(String.format("%02x", b));
            }

            // 截取前16位作为IV（AES-128块大小）
            return sb.substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate IV", e);
        }
    }

    /**
     * 解密AES-CBC-PKCS7加密的数据，失败时原样返回输入
     */
    public static String decryptAes(String key, String encryptedBase64, String cmdId, String appId, String timestamp) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key string's UTF-8 byte length must be 16, 24 or 32, or init throws and the
            // method falls back to returning the ciphertext.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            String dynamicIvStr = deriveIv(cmdId, appId, timestamp);
            // Hex characters are ASCII, so the 16 characters give exactly the 16 bytes that CBC
            // needs for its IV.
            IvParameterSpec iv = new IvParameterSpec(dynamicIvStr.getBytes("UTF-8"));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // NO_WRAP means the input is expected without line breaks.
            byte[] decodedBytes = Base64.decode(encryptedBase64, Base64.NO_WRAP);
            // Java's PKCS5Padding name performs PKCS7-style padding for AES's 16-byte blocks, and
            // a wrong key or IV usually fails here with a padding error.
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            return new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            String msg = "解密失败: " + e.getMessage();
            if (InspectionLog.enabled) {
                Log.e("InspectionAESUtils", msg);
            }
            // Callers cannot tell a failure from a successful result by type, because the Base64
            // input comes back as the result.
            return encryptedBase64;
        }
    }
}
