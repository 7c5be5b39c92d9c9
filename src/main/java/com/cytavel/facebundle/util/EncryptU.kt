package com.cytavel.facebundle.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Encryption of the liveness media before upload: a fresh AES key encrypts the video and image,
 * and only that key, wrapped with the server's RSA public key (Base64 X.509), leaves the device.
 */
object EncryptU {

    fun generateKey(): SecretKey = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()

    fun encryptKey(key: SecretKey, publicKey: String): String {
        val rsaKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey)
        return Base64.encodeToString(cipher.doFinal(key.encoded), Base64.NO_WRAP)
    }

    fun encryptBytes(data: ByteArray, key: SecretKey): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    }
}
