/*
 * Refreshes the secret by calling secretUrl directly with HttpURLConnection, outside any OkHttp
 * chain. requestSecret builds JSON with the fingerprint, refresh = true, the stored key version
 * and, when present, the server token. It signs the plain JSON, sends it encrypted, reads the
 * reply line by line and decrypts it with crypto. Codes 611 and 612 are rethrown as exceptions,
 * and every other failure yields an empty string. Nothing is written to prefs here, so the caller
 * must parse and store the result.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class UpdateSecretChecker(
    val secretUrl: String,
    val crypto: RequestCrypto,
    val fingerprint: String,
    val prefs: Prefs
) {

    /**
     * 获取secret
     */
    @Throws(InvalidFingerprintByServerException::class, UseStaticCryptoException::class)
    fun requestSecret(): String {
        val content = StringBuilder()
        var connection: HttpURLConnection? = null
        try {

            val url = URL(secretUrl)

            connection = url.openConnection() as HttpURLConnection

            connection.requestMethod = "POST"

            // Connect and read each time out after 10 s; a timeout is caught below and leads to an
            // empty result.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.setRequestProperty(
                "Accept",
                "application/json"
            )

            // The token is sent twice: once as this header and once inside the body built below.
            if (ServerFingerprint.hasToken()) {
                val token = ServerFingerprint.getToken()
                connection.setRequestProperty(
                    "hello_token",
                    token
                )
            }

            val jsonobject: JSONObject = JSONObject()
                .put(SecretHelper.KEY_FINGERPRINT, fingerprint)
                .put(SecretHelper.KEY_SECRET_REFRESH, true)
                .put(SecretHelper.KEY_VERSION, prefs.secretVersion)

            var jsonInput = jsonobject.toString()

            // The final jsonInput is both signed and encrypted, so the signature matches the
            // content sent.
            if (ServerFingerprint.hasToken()) {
                jsonInput = JSONObject()
                    .put(SecretHelper.KEY_FINGERPRINT, fingerprint)
                    .put("hello_token", ServerFingerprint.getToken())
                    .put(SecretHelper.KEY_SECRET_REFRESH, true)
                    .put(SecretHelper.KEY_VERSION, prefs.secretVersion).toString()
            }

            // 设置签名到请求头
            for ((key, value) in crypto.signRequest(jsonInput)) {
                connection.setRequestProperty(key, value)
            }

            val outputStream: OutputStream = connection.outputStream
            val wr: DataOutputStream = DataOutputStream(outputStream)

            // writeBytes keeps only the low eight bits of each char of the encrypted text.
            wr.writeBytes(crypto.encrypt(jsonInput))

            wr.flush()
            wr.close()

            // Reading the code first matters because inputStream throws for error statuses such as
            // 611 and 612.
            val responseCode = connection.responseCode
            if (responseCode == 611) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (responseCode == 612) {
                throw UseStaticCryptoException("use static crypto by server")
            }

            val inputStream: InputStream = connection.inputStream
            val bufferedReader: BufferedReader = BufferedReader(InputStreamReader(inputStream))

            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                // Each line is followed by '\r', so "abc\ndef" is read as "abc\rdef\r" before
                // decryption.
                content.append(line).append('\r')
            }

            bufferedReader.close()
        } catch (e: Throwable) {
            e.printStackTrace()
            if (e is InvalidFingerprintByServerException) {
                // A new exception of the same type is thrown; the finally block still disconnects.
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (e is UseStaticCryptoException) {
                throw UseStaticCryptoException("use static crypto by server")
            }
        } finally {
            connection?.disconnect()
        }

        // An empty body skips decryption and returns "".
        if (!TextUtils.isEmpty(content)) {
            try {
                val responseJson = content.toString()
                // If decryption fails, an empty string is returned, as when nothing was read.
                return crypto.decrypt(responseJson)
            } catch (e: Throwable) {
                e.printStackTrace()
                return ""
            }
        }
        return content.toString()
    }
}
