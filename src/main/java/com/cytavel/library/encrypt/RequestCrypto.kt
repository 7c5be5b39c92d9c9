/*
 * Provides AES encryption and decryption plus HMAC request signing behind the IEncryptor and ISign
 * interfaces. Keys come from KeyLoader on each call and are selected by isRelease (0 for release,
 * 1 otherwise); the secondary constructor defaults to non-release. Signing delegates to a
 * DefaultSign built from the same AssetManager. encrypt, decrypt and sign catch exceptions and
 * return an empty string instead of throwing.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager
import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class RequestCrypto(assetManager: AssetManager, private val isRelease: Boolean) : IEncryptor, ISign {
    private var sign: DefaultSign = DefaultSign(assetManager)

    constructor(assetManager: AssetManager) : this(assetManager, false)

    override fun encrypt(src: String): String {
        return try {
            val key = KeyLoader.loadEncryptKey("".toByteArray(), if (isRelease) 0 else 1)
            // The ciphertext is Base64-encoded with DEFAULT flags, which the DEFAULT decode in
            // decrypt reverses.
            Base64.encodeToString(genAES(src, String(key)), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun decrypt(src: String): String {
        try {
            val bytes = Base64.decode(src, Base64.DEFAULT)
            val key = KeyLoader.loadDecryptKey("".toByteArray(), if (isRelease) 0 else 1)
            // decodeAES does not catch padding or block-size errors, so they end up here and
            // produce the empty-string result.
            return String(decodeAES(bytes, String(key)))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    override fun sign(string: String): String {
        return try {
            sign.sign(string)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun signRequest(string: String): Map<String, String> {
        val timestamp = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString()
        val headers = HashMap<String, String>()
        headers["chaos"] = "true"
        headers["timestamp"] = timestamp.toString()
        headers["nonce"] = nonce
        // The signed text is the payload followed by the timestamp and nonce. For example, payload
        // {} at 1000 ms with nonce n signs {}1000n, so reusing these headers with a different
        // payload gives a different signature.
        headers["signature"] = sign(string + timestamp.toString() + nonce)
        return headers
    }

    override fun sign(jsonObj: JSONObject) = sign(jsonObj.toString())

    private fun decodeAES(data: ByteArray, key: String): ByteArray {
        try {
            val k = SecretKeySpec(key.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // The key's bytes also serve as the CBC IV, so only a key string that encodes to
            // exactly 16 bytes is accepted. genAES uses the same scheme, which makes the two calls
            // inverses.
            val ivps = IvParameterSpec(key.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, k, ivps)
            return cipher.doFinal(data)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // This point is reached only for the two caught exceptions, and the caller gets an empty
        // array.
        return "".toByteArray()
    }

    private fun genAES(data: String, key: String): ByteArray {
        try {
            val k = SecretKeySpec(key.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val ivps = IvParameterSpec(key.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, k, ivps)
            return cipher.doFinal(data.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // As in decodeAES, only the two caught exceptions lead here, and they yield an empty
        // array.
        return "".toByteArray()
    }
}
