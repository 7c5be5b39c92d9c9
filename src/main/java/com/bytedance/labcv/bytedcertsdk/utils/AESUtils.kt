/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding. Every call builds a
 * fresh key spec and Cipher, so callers share no cipher state.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal object AESUtils {

    private var transformation = "AES/ECB/PKCS5Padding"
    @Throws(Exception::class)
    private fun makeKey(aesKey: ByteArray): SecretKeySpec {
        return SecretKeySpec(aesKey, "AES")
    }

    @Throws(Exception::class)
    private fun runCipher(original: ByteArray, cipher: Cipher): ByteArray {
        return cipher.doFinal(original)
    }

    @Throws(Exception::class)
    fun decryptDataForAES(decryptData: ByteArray, aesSecretKey: ByteArray): ByteArray {
        // The key must be 16, 24 or 32 bytes or init throws. The input must be a multiple of 16
        // bytes, and a wrong key usually shows up as a padding exception.
        val key = makeKey(aesSecretKey)

        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, key)

        return runCipher(decryptData, cipher)
    }

    @Throws(Exception::class)
    fun encryptDataForAES(encryptData: ByteArray, aesSecretKey: ByteArray): ByteArray {
        // Padding always adds 1 to 16 bytes, so a 20-byte input yields 32 bytes and a 32-byte
        // input yields 48.
        val key = makeKey(aesSecretKey)

        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)

        return runCipher(encryptData, cipher)
    }
}
