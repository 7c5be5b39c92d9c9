/*
 * Encrypts with an RSA public key and decrypts with a private key, both supplied as PEM-style
 * text. Marker lines are stripped and the remaining Base64 is decoded. The bytes are then parsed
 * as X.509 for public keys and PKCS#8 for private keys.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

internal object RSAUtils {
    private var transformation = "RSA/None/PKCS1Padding"

    private fun decodeKey(key: String): ByteArray {
        val decodeKey = stripPemHeaders(key)
        return Base64.decode(decodeKey.toByteArray(), Base64.NO_WRAP)
    }

    private fun stripPemHeaders(key: String): String {
        val builder = StringBuilder()
        val pemLines = key.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (line in pemLines) {
            // Skips any line that begins with a dash, such as the BEGIN and END markers, and
            // rejoins the body lines with newlines.
            if (line[0] == '-') {
                continue
            }
            builder.append(line)
            builder.append('\n')
        }
        return builder.toString()
    }

    @Throws(Exception::class)
    fun encryptDataForRSA(encryptData: ByteArray, rsaPublicKey: String): ByteArray {
        val encodeKey = decodeKey(rsaPublicKey)
        val keySpec = X509EncodedKeySpec(encodeKey)
        val factory = KeyFactory.getInstance("RSA")
        val pubKey = factory.generatePublic(keySpec)

        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        // PKCS1 padding caps input at the key size minus 11 bytes, so a 2048-bit key accepts at
        // most 245 bytes and returns 256.
        return cipher.doFinal(encryptData)
    }

    @Throws(Exception::class)
    fun decryptDataForRSA(decryptData: ByteArray, rsaPrivateKey: String): ByteArray {
        val encodeKey = decodeKey(rsaPrivateKey)
        val keySpec = PKCS8EncodedKeySpec(encodeKey)
        val factory = KeyFactory.getInstance("RSA")
        val priKey = factory.generatePrivate(keySpec)


        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, priKey)
        return cipher.doFinal(decryptData)

    }
}
