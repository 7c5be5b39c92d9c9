/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text, and uses a built-in key and IV when none are given. The two functions mirror each
 * other, so decrypt gets a string back only with the key and IV that encrypt used; both return
 * null for null or empty input and for any exception.
 */
package com.cytavel.hitchplatform.data

import com.cytavel.bundlelibrary.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtils {

    private const val DEFAULT_KEY = "PLACEHOLDER_KEY1"

    private const val DEFAULT_IV = "PLACEHOLDER_IV01"

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * AES 加密
     *
     */
    fun encrypt(string: String?, key: String = DEFAULT_KEY, iv: String = DEFAULT_IV): String? {
        if (string.isNullOrEmpty()) return null
        var realKey = key
        // A key whose length is not 16 characters is swapped for the default key rather than
        // rejected, so a 20-character key encrypts exactly as if none were given.
        if (realKey.length != 16) {
            realKey = DEFAULT_KEY
        }
        return try {
            // The IV is not length-checked: one whose UTF-8 bytes are not 16 long makes init
            // throw, and the catch turns that into null.
            val ivSpec = IvParameterSpec(iv.toByteArray())
            val aesKey = SecretKeySpec(realKey.toByteArray(charset("utf-8")), "AES")
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec)
            val encrypted = cipher.doFinal(string.toByteArray(charset("utf-8")))
            Base64.encode(encrypted, 0, encrypted.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * AES 解密
     *
     */
    fun decrypt(base64: String?, key: String = DEFAULT_KEY, iv: String = DEFAULT_IV): String? {
        if (base64.isNullOrEmpty()) return null
        var realKey = key
        if (realKey.length != 16) {
            realKey = DEFAULT_KEY
        }
        return try {
            val ivSpec = IvParameterSpec(iv.toByteArray())
            val aesKey = SecretKeySpec(realKey.toByteArray(charset("utf-8")), "AES")
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec)
            String(cipher.doFinal(Base64.decode(base64)), charset("utf-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
