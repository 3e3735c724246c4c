package com.zenlenia.kjqsy.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Request body cipher of the API layer, the scheme AdConfigFetcher uses: AES/CBC/PKCS5Padding,
 * key = c + a + t padded with '0' or cut to 32 chars, IV = first 16 hex chars of
 * SHA-256(t + c + a), result Base64 NO_WRAP.
 */
object AES256Util {

    fun encryptText(c: String, a: String, t: String, plain: String): String {
        val key = (c + a + t).padEnd(32, '0').take(32)
        val iv = MessageDigest.getInstance("SHA-256").digest((t + c + a).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.take(16)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
