/*
 * Asks the server at secretUrl for a fresh secret. It POSTs JSON holding the fingerprint, a
 * refresh flag and the stored key version, with signature headers from crypto.signRequest and a
 * body encrypted by crypto.encrypt. Status 611 and status 612 become the two matching exceptions.
 * Any other status has its body read and then decrypted with crypto.decrypt. Other errors are
 * printed and swallowed, so the result is the decryption of whatever text was collected, or "" if
 * nothing was.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class SecretChecker constructor(
    val secretUrl: String,
    val crypto: RequestCrypto,
    val fingerprint: String,
    val prefs: Prefs
) {
    @Throws(InvalidFingerprintByServerException::class, UseStaticCryptoException::class)
    fun fetchSecret(): String {
        var connection: HttpURLConnection? = null
        val response = StringBuilder()
        try {
            val url = URL(this.secretUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            // Both timeouts are in milliseconds: 10 seconds to connect and 10 seconds to read.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.useCaches = false

            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.setRequestProperty("Accept", "application/json")

            val requestBody = JSONObject()
                .put("fingerprint", this.fingerprint)
                .put("refresh", true)
                .put("key-version", this.prefs.secretVersion)
                .toString()

            // The signature is computed over the plaintext JSON, while the body sent is encrypted.
            // The headers must be set before outputStream is opened, because HttpURLConnection
            // rejects header changes once the request is under way.
            val signParams = this.crypto.signRequest(requestBody)
            signParams.forEach {
                connection.setRequestProperty(it.key, it.value)
            }

            val wr = DataOutputStream(connection.outputStream)
            // writeBytes keeps only the low eight bits of each char, so this relies on
            // crypto.encrypt returning ASCII text.
            wr.writeBytes(this.crypto.encrypt(requestBody))
            wr.flush()
            wr.close()

            // The server signals special states through custom response codes
            when (connection.responseCode) {
                611 -> {
                    throw InvalidFingerprintByServerException("invalid fingerprint by server")
                }
                612 -> {
                    throw UseStaticCryptoException("use static crypto by server")
                }
                else -> {
                    // For statuses of 400 or more, getInputStream throws IOException. The catch
                    // below swallows it, so the call returns "".
                    val inputStream = connection.inputStream
                    val br = BufferedReader(InputStreamReader(inputStream))
                    var line: String? = br.readLine()
                    while (line != null) {
                        // Each line ends with '\r' instead of its original terminator. For
                        // example, "ab\ncd" becomes "ab\rcd\r" before it is decrypted.
                        response.append(line).append('\r')
                        line = br.readLine()
                    }
                    br.close()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Rethrows a new instance of each server-status exception so it leaves the method.
            // Every other Throwable, Errors included, is swallowed here.
            when (e) {
                is InvalidFingerprintByServerException -> {
                    throw InvalidFingerprintByServerException("invalid fingerprint by server")
                }
                is UseStaticCryptoException -> {
                    throw UseStaticCryptoException("use static crypto by server")
                }
            }
        } finally {
            if (connection != null) {
                // Runs on every path, including when the server-status exceptions are rethrown.
                connection.disconnect()
            }
        }

        // An empty response skips decryption and reaches the final return, which gives "".
        if (!TextUtils.isEmpty(response)) {
            try {
                return this.crypto.decrypt(response.toString())
            } catch (e: Throwable) {
                e.printStackTrace()
                // A decryption failure also returns "", the same as an empty response.
                return ""
            }
        }

        return response.toString()
    }
}
