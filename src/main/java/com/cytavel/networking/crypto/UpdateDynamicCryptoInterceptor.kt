/*
 * Runs the same encrypt, proceed and decrypt flow as DynamicCryptoInterceptor, but through
 * UpdateSecretHelper. Two helper flags persist across calls: isOtherUpdatingSecret makes every
 * request return buildFailedResponse without network access, and isUseStaticCrypto routes every
 * request through the shared StaticCryptoInterceptor. Exceptions from fetching the secret, and the
 * codes 610, 611 and 612, decide which flag is set or whether one retry with a fresh secret is
 * made. Every other failure surfaces as an IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.UpdateSecretHelper
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UpdateDynamicCryptoInterceptor(context: Context, url: String, crypto: RequestCrypto, secretCheck: Boolean): Interceptor {

    private val staticInterceptor: StaticCryptoInterceptor = StaticCryptoInterceptor(crypto)

    /**
     * Created once under a lock on the first intercept call; with secretCheck true,
     * scheduleRefresh is called a single time at that point.
     */
    private val secretHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UpdateSecretHelper(context.applicationContext as Application, url, crypto)
            .apply {
                if (secretCheck) {
                    scheduleRefresh()
                }
            }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Set by a 611 response or by InvalidFingerprintByServerException and never cleared in
        // this class, so it blocks all later requests.
        if (secretHelper.isOtherUpdatingSecret) {
            return secretHelper.buildFailedResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }

        if (secretHelper.isUseStaticCrypto) {
            return this@UpdateDynamicCryptoInterceptor.staticInterceptor.intercept(chain)
        }

        // The first matching catch decides the outcome, so the final Throwable handler only sees
        // types not listed above it.
        val secretKey: String = try {
            secretHelper.fetchSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            secretHelper.isOtherUpdatingSecret = true
            return secretHelper.buildFailedResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            secretHelper.isUseStaticCrypto = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidFingerprintException) {
            // A local fingerprint problem switches to static crypto permanently instead of
            // blocking requests.
            secretHelper.isUseStaticCrypto = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidSecretException) {
            // Leaves both flags unchanged, so the next request attempts a fetch again.
            return secretHelper.buildFallbackFailedResponse(chain,  e)
        } catch (e: Throwable) {
            throw if (e is IOException) e else IOException(e)
        }

        try {
            val response = chain.proceed(secretHelper.encryptRequest(request, secretKey))
            val responseBody = response.body()

            if (response.isSuccessful) {
                return secretHelper.decryptResponse(response, secretKey)
            }

            // Unhandled codes use this text as the message, e.g. a 404 with body "x" throws "404 -
            // x".
            var errMsg = responseBody?.string()
            when (response.code()) {
                // server rejected the device fingerprint
                611 -> {
                    secretHelper.isOtherUpdatingSecret = true
                    errMsg = "invalid device fingerprint"
                }
                // secret rejected: fetch a new one and retry once
                610 -> {
                    // Only one retry follows; a second failure throws "610 - invalid secret key",
                    // using the first response's code.
                    secretHelper.clearSecret()

                    val secret1 = secretHelper.fetchSecret(chain)
                    val response2 = chain.proceed(secretHelper.encryptRequest(request, secret1))
                    if (response2.isSuccessful) {
                        return secretHelper.decryptResponse(response2, secret1)
                    }
                    // The retry response is closed because only its status was needed.
                    response2.close()

                    errMsg = "invalid secret key"
                }
                // server requests falling back to static crypto
                612 -> {
                    secretHelper.isUseStaticCrypto = true
                    // The static path rebuilds its request from the original request's tag and
                    // ignores the encrypted one.
                    return staticInterceptor.intercept(chain)
                }
            }

            throw IOException("${response.code()} - $errMsg")
        } catch (e: Throwable) {
            // Typed exceptions from the 610 retry's fetchSecret end up here and are only wrapped,
            // so they set no flags.
            throw if (e is IOException) e else IOException(e)
        }
    }
}
