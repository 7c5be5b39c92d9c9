/*
 * Encrypts each OkHttp request with a secret obtained through SecretHelper and decrypts successful
 * replies, falling back to StaticCryptoInterceptor when told to. Two flags on the helper decide
 * how each call is handled. After the fingerprint is marked invalid, every later call returns the
 * helper's failure response without reaching the network. After static mode is switched on, every
 * later call goes straight to the static interceptor. Errors from fetching the secret, and the
 * HTTP codes 610, 611 and 612, set these flags or cause one retry with a fresh secret, and any
 * other failure leaves as an IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.SecretHelper
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DynamicCryptoInterceptor(context: Context, url: String, crypto: RequestCrypto, secretCheck: Boolean): Interceptor {

    /**
     * Shares the same RequestCrypto, so fallback requests are signed and encrypted with it.
     */
    private val staticInterceptor: StaticCryptoInterceptor = StaticCryptoInterceptor(crypto)

    /**
     * Built on the first intercept call rather than in the constructor, and locked so that
     * concurrent first calls create only one helper; when secretCheck is true,
     * checkSecretIsExpired runs once at that moment.
     */
    private val secretHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SecretHelper(context.applicationContext as Application, url, crypto)
            .apply {
                if (secretCheck) {
                    checkSecretIsExpired()
                }
            }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A server-rejected fingerprint short-circuits every later request before any secret
        // fetch, since nothing in this class resets the flag.
        if (secretHelper.isFingerprintMarkInvalidByServer) {
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }

        // Static mode is likewise permanent for this interceptor once set.
        if (secretHelper.isSwitchStaticCrypto) {
            return this@DynamicCryptoInterceptor.staticInterceptor.intercept(chain)
        }

        // Each catch either sets a flag and answers at once or rethrows, so only a successful
        // fetch reaches the encrypted call below.
        val secret: String = try {
            secretHelper.fetchSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            secretHelper.isFingerprintMarkInvalidByServer = true
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            secretHelper.isSwitchStaticCrypto = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidFingerprintException) {
            secretHelper.isSwitchStaticCrypto = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidSecretException) {
            // No flag is changed here, so the next request tries to fetch a secret again.
            return secretHelper.invalidSecretResponse(chain, e)
        } catch (e: Throwable) {
            // Other failures keep their IOException or are wrapped in one, so callers handle a
            // single type.
            throw if (e is IOException) e else IOException(e)
        }

        try {
            val response = chain.proceed(secretHelper.encryptRequest(request, secret))
            val responseBody = response.body()
            if (response.isSuccessful) {
                return secretHelper.decryptResponse(response, secret)
            }

            // For codes other than 610 and 611 this body text becomes the message, e.g. a 500 with
            // body "oops" ends as IOException "500 - oops".
            var errMsg = responseBody?.string()
            when (response.code()) {
                // server rejected the device fingerprint
                611 -> {
                    // The current call still throws below; only later requests get the helper's
                    // failure response.
                    secretHelper.isFingerprintMarkInvalidByServer = true
                    errMsg = "invalid device fingerprint"
                }
                // secret rejected: fetch a new one and retry once
                610 -> {
                    // Drops the rejected secret before fetching again; only one retry is made, and
                    // if it also fails the error reads "610 - invalid secret key", because the
                    // message uses the first response's code.
                    secretHelper.clearSecret()

                    val newSecret = secretHelper.fetchSecret(chain)
                    val response2 = chain.proceed(secretHelper.encryptRequest(request, newSecret))
                    if (response2.isSuccessful) {
                        return secretHelper.decryptResponse(response2, newSecret)
                    }

                    // The retry's body is closed because that response is not returned.
                    response2.body()?.close()
                    errMsg = "invalid secret key"
                }
                // server requests falling back to static crypto
                612 -> {
                    secretHelper.isSwitchStaticCrypto = true
                    // The static interceptor works from the original chain request and its String
                    // tag, not from the encrypted copy.
                    return staticInterceptor.intercept(chain)
                }
            }

            throw IOException("${response.code()} - $errMsg")
        } catch (e: Throwable) {
            throw if (e is IOException) e else IOException(e)
        }
    }

}
