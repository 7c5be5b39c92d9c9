package com.cytavel.magiccube.utils

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Digests that name card styles and preload requests: md5/hash of a style text (its cache key)
 * and a keyed signature of a card's data under its url.
 */
object EncryptUtils {

    /** Lower-case hex MD5 of [text]; null for null text. */
    @JvmStatic
    fun md5(text: String?): String? = text?.let { digest("MD5", it) }

    /** Lower-case hex SHA-256 of [text]; null for null text. */
    @JvmStatic
    fun hash(text: String?): String? = text?.let { digest("SHA-256", it) }

    /** Lower-case hex HMAC-SHA256 of [data] under [key]; throws for an empty key. */
    @JvmStatic
    fun encrypt(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return toHex(mac.doFinal(data.toByteArray(Charsets.UTF_8)))
    }

    private fun digest(algorithm: String, text: String): String =
        toHex(MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8)))

    private fun toHex(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            out.append(Character.forDigit((b.toInt() shr 4) and 0xF, 16))
            out.append(Character.forDigit(b.toInt() and 0xF, 16))
        }
        return out.toString()
    }
}
