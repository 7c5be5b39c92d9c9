/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding. The password bytes are
 * both the key and the IV. The ciphertext travels as Base64 text without line breaks. The two
 * methods fail differently: encrypt rethrows its error, while decrypt reports any failure as an
 * empty string.
 */
package com.cytavel.networking.crypto.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptUtils {
    companion object {
        fun encrypt(content: String, password: String): String {
            try {
                val kgen: SecretKeySpec = SecretKeySpec(password.toByteArray(), "AES")
                val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val bytes = content.toByteArray(Charset.forName("utf-8"))
                // The password bytes serve as both key and IV
                val param = IvParameterSpec(password.toByteArray())
                // CBC needs a 16-byte IV, so the password must encode to exactly 16 bytes in
                // Kotlin's default UTF-8. Any other length makes init throw.
                cipher.init(Cipher.ENCRYPT_MODE, kgen, param)
                val dataEncrypt = cipher.doFinal(bytes)
                return Base64.encodeToString(dataEncrypt, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                // Prints the stack trace, then rethrows the same exception, so callers still see
                // the failure.
                throw e
            }
        }

        fun decrypt(content: String, password: String): String {
            try {
                val kgen: SecretKeySpec = SecretKeySpec(password.toByteArray(), "AES")
                val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val byteContent = Base64.decode(content, Base64.NO_WRAP)
                val param = IvParameterSpec(password.toByteArray())
                cipher.init(Cipher.DECRYPT_MODE, kgen, param)
                val result = cipher.doFinal(byteContent)
                // Decodes as UTF-8 to match the charset that encrypt used.
                return String(result, charset("utf-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                // Bad Base64, a wrong password or bad padding all come back as "", which callers
                // cannot tell apart from a real empty plaintext.
                return ""
            }
        }
    }
}
