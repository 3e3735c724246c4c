package com.zenlenia.kjqsy.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES text cipher (the DES template of LoginApiService): DESKeySpec over the key's UTF-8 bytes
 * (its first 8 bytes), Cipher "DES", Base64 NO_WRAP. Both return "" on failure.
 */
object DesCipher {

    fun encrypt(plain: String, key: String): String {
        return try {
            val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8)))
            val cipher = Cipher.getInstance("DES").apply { init(Cipher.ENCRYPT_MODE, secret) }
            Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    fun decrypt(cipherText: String, key: String): String {
        return try {
            val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8)))
            val cipher = Cipher.getInstance("DES").apply { init(Cipher.DECRYPT_MODE, secret) }
            String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }
}
