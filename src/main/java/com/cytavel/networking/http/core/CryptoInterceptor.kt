/*
 * Chooses, for each request, whether to encrypt it and with which scheme. A request passes through
 * unencrypted when cryptoEnabled is off in the shared config, or when it has no String tag or no
 * body. Otherwise the dynamic path is taken only if dynamic crypto was enabled at construction,
 * READ_PHONE_STATE is granted and the privacy-agreement flag is true; ServerFingerprint then picks
 * the updating or the plain dynamic interceptor. Every other case uses the static interceptor.
 * Permission and consent are checked on every call, so granting them later switches paths without
 * a new instance.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.DynamicCryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.cytavel.networking.crypto.UpdateDynamicCryptoInterceptor
import com.yanzhenjie.permission.AndPermission
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Throws IllegalArgumentException when dynamic crypto is requested with an empty secretUrl.
 */
class CryptoInterceptor(context: Context, secretUrl: String, crypto: RequestCrypto, isDynamicCrypto: Boolean) :
    Interceptor {
    private val dynamicEnabled: Boolean
    private val staticInterceptor: StaticCryptoInterceptor
    /**
     * Both lateinit interceptors are set only when isDynamicCrypto is true, and intercept reads
     * them only when dynamicEnabled, the same flag, is true.
     */
    private lateinit var dynamicCryptoInterceptor: DynamicCryptoInterceptor
    private val applicationContext: Context
    private val prefs: SharedPreferences

    private lateinit var updateDynamicCryptoInterceptor : UpdateDynamicCryptoInterceptor

    /**
     * 判断是否已授予READ_PHONE_STATE权限。
     *
     * @param context 原始上下文
     * @return 是否已授权
     */
    private fun hasPhonePermission(context: Context): Boolean {
        return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        Log.i("dddddd,","intercept is called/"+FetchProxy.config.cryptoEnabled)
        if (FetchProxy.config.cryptoEnabled) {
            val r = chain.request()
            // The String tag carries the plaintext body; UpdateSecretHelper.encryptRequest reads
            // the plaintext from this same tag.
            if (r.tag(String::class.java) != null && r.body() != null) {
                Log.i("dddddd,","intercept is really called/"+FetchProxy.config.cryptoEnabled)
                var ret = false
                if (dynamicEnabled) {
                    // The consent flag defaults to false, so a missing preference sends the
                    // request down the static path.
                    ret = (hasPhonePermission(applicationContext) && prefs.getBoolean("sp_is_user_agree_privacy", false))
                }
                return if (ret) {
                    Log.i("dddddd,","CryptoInterceptor/dynamicCryptoInterceptor is called")
                    // Checked on every request, so the server-controlled switch can change the
                    // dynamic path between calls.
                    if (ServerFingerprint.isUpdateDynamicCryptoEnabled()) updateDynamicCryptoInterceptor.intercept(chain) else dynamicCryptoInterceptor.intercept(chain)
                } else {
                    Log.i("dddddd,","CryptoInterceptor/staticCryptoInterceptor is called")
                    staticInterceptor.intercept(chain)
                }
            }
        }
        // Reached when crypto is disabled or the request lacks a tag or body.
        return chain.proceed(chain.request())
    }

    init {
        appContextAndPrefsPlaceholder@ run {}
        applicationContext = context.applicationContext
        // Only the privacy-agreement key is read from this private preferences file.
        prefs = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        dynamicEnabled = isDynamicCrypto
        staticInterceptor = StaticCryptoInterceptor(crypto)
        // The static interceptor is built before this check, but the exception still prevents
        // construction from completing.
        if (isDynamicCrypto && TextUtils.isEmpty(secretUrl)) {
            throw IllegalArgumentException("动态密钥加密方案必须在Config类里传入有效的secretUrl")
        }

        if (isDynamicCrypto) {
            Log.i("dddddd,","CryptoInterceptor is called secretUrl is/"+secretUrl)
            // Both dynamic interceptors receive identical arguments; the choice between them is
            // made later, per request.
            this.dynamicCryptoInterceptor = DynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
            this.updateDynamicCryptoInterceptor = UpdateDynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
        }

    }
}
