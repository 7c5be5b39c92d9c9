/*
 * Signs strings and JSON objects with HMAC-SHA1 and returns the digest as lowercase hex. The key
 * comes from KeyLoader through the AssetManager given at construction, and the JSON overload signs
 * the object's toString() text.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class DefaultSign : ISign {
    private var assetManager: AssetManager

    constructor(assetManager: AssetManager) {
        this.assetManager = assetManager
    }

    override fun sign(string: String): String {
        // KeyLoader is called on every sign, so no key is cached between calls.
        return toHexString(hmacSha1(string, String(KeyLoader.loadSignKey("".toByteArray(), assetManager))))
    }

    private fun hmacSha1(value: String, key: String): ByteArray {
        try {
            val secretKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKey)
            return mac.doFinal(value.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // If the algorithm is missing or the key is rejected, the digest is empty, so sign returns
        // an empty string rather than throwing.
        return "".toByteArray()
    }

    private fun toHexString(bs: ByteArray): String {
        val sb = StringBuilder()
        for (b in bs) {
            // Masking with 0xFF turns negative bytes positive: -1 becomes ff, and 5 becomes 5,
            // which the check below pads to 05.
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length < 2) {
                sb.append(0)
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    override fun sign(jsonObj: JSONObject) = sign(jsonObj.toString())

}
