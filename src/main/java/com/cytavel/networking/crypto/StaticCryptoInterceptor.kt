/*
 * Signs and encrypts a request whose JSON payload is carried as its String tag, sends it, and
 * turns the reply back into plaintext. Headers from signRequest are set on a copy of the request,
 * the body is replaced by the encrypted string, and only successful responses are decrypted, while
 * error bodies pass through unchanged.
 */
package com.cytavel.networking.crypto

import com.cytavel.library.encrypt.RequestCrypto
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class StaticCryptoInterceptor(
    private val crypto: RequestCrypto
) : Interceptor {

    companion object {
        const val TAG = "StaticCryptoInterceptor"

        private val jsonMediaType = MediaType.get("application/json; charset=UTF-8")

        val mediaType: MediaType
            get() = jsonMediaType
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Callers must tag the request with its JSON string; a missing tag throws here, before the
        // try, so it is not wrapped in IOException.
        val reqJsonParam = request.tag(String::class.java)!!

        try {
            val reqBuilder = request.newBuilder()
            for ((key, value) in crypto.signRequest(reqJsonParam)) {
                reqBuilder.header(key, value)
            }

            val reqBody = RequestBody.create(mediaType, crypto.encrypt(reqJsonParam))
            // Always sent as POST, whatever the original method was.
            val newRequest =  reqBuilder.post(reqBody).build()

            val response = chain.proceed(newRequest)
            val responseBody = response.body()

            val respBodyStr = responseBody?.string()!!
            val content = if (response.isSuccessful) {
                crypto.decrypt(respBodyStr)
            } else {
                respBodyStr
            }
            // Both decrypted content and raw error text are rewrapped with the JSON media type.
            return response.newBuilder().body(ResponseBody.create(mediaType, content)).build()
        } catch (e: Throwable) {
            throw if (e is IOException) e else IOException(e)
        }
    }
}
