/*
 * Keeps one secret per device for encrypting request bodies and decrypting response bodies inside
 * an OkHttp interceptor chain. fetchSecret returns the cached secret, stored in Prefs encrypted
 * with crypto, or else obtains one. To obtain it, fetchSecret posts the fingerprint and key
 * version, signed and encrypted, to secretUrl, then caches the secret, fingerprint hash, expiry
 * and version together. encryptRequest and decryptResponse apply that secret through EncryptUtils.
 * checkSecretIsExpired refreshes the cache in the background before expiry and turns server codes
 * 611 and 612 into two synchronized flags. The invalid*Response methods build local 200 responses
 * carrying error codes instead of throwing.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * secret获取帮助类
 */
class SecretHelper(context: Application, private val secretUrl: String, private val crypto: RequestCrypto) {

    companion object {

        /**
         * Used for encrypted request bodies, decrypted response bodies and the local error
         * responses alike.
         */
        val MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")

        /**
         * 43,200 seconds; checkSecretIsExpired compares it against currentTimeMillis() / 1000, so
         * it is in seconds.
         */
        const val DURATION_SECRET_INVALID = 12 * 60 * 60

        const val TAG = "secretdev"

        const val KEY_CODE = "code"

        const val KEY_DATA = "data"

        const val KEY_SECRET = "key"

        const val KEY_FINGERPRINT = "fingerprint"

        const val KEY_FINGERPRINT_HASH = "fingerprint-hash"

        const val KEY_VERSION = "key-version"

        const val KEY_EXPIRED = "expired"

        const val KEY_SECRET_REFRESH = "refresh"

        const val KEY_MESSAGE = "msg"

        /**
         * Overwritten in init by every construction, so it refers to the most recently created
         * helper.
         */
        var INSTANCE: SecretHelper? = null

    }

    init {
        INSTANCE = this
    }

    val prefs = Prefs(context)

    var fp: Fingerprint = DeviceFingerprint.getFingerprint(context)

    /**
     * Receives fp.fingerprint as a String at construction, so later reassigning fp does not change
     * what the checker sends.
     */
    var secretChecker: SecretChecker = SecretChecker(secretUrl, crypto, fp.fingerprint, prefs)

    /**
     * Only set to true, from the background refresh when the server answers 611; synchronized
     * accessors let other threads see the change.
     */
    @get:Synchronized
    @set:Synchronized
    var isFingerprintMarkInvalidByServer = false

    @get:Synchronized
    @set:Synchronized
    var isSwitchStaticCrypto = false

    /**
     * fetchSecret treats an empty stored secret as absent, so the next call goes to the server.
     */
    fun clearSecret() {
        prefs.setSecret("")
    }

    /**
     * 检测秘钥是否过期,在secret快过期时提前更新
     */
    fun checkSecretIsExpired() {
        // Example: with an expiry of now + 50,000 s the difference is above 43,200 and nothing
        // happens, but with now + 40,000 s a refresh is queued. Every call made inside that window
        // queues another refresh.
        if (prefs.secretExpired - System.currentTimeMillis() / 1000 < DURATION_SECRET_INVALID) {
            AsyncTask.execute {

                val responseStr: String
                try {
                    responseStr = secretChecker.fetchSecret()
                } catch (exception: InvalidFingerprintByServerException) {
                    isFingerprintMarkInvalidByServer = true
                    return@execute
                } catch (exception: UseStaticCryptoException) {
                    isSwitchStaticCrypto = true
                    return@execute
                }

                // An empty result leaves all stored values unchanged.
                if (TextUtils.isEmpty(responseStr)) {
                    return@execute
                }

                try {
                    // Parsed directly as JSON, with no crypto.decrypt step in this method.
                    val jsonObject = JSONObject(responseStr)
                    val code = jsonObject.getInt(KEY_CODE)
                    if (code != 0) {
                        return@execute
                    }
                    val data = jsonObject.getJSONObject(KEY_DATA)
                    val secret = data.getString(KEY_SECRET)
                    val fingerprintHash = data.getString(KEY_FINGERPRINT_HASH)
                    // Unlike fetchSecret(chain), expired is required here; if it is missing,
                    // getLong throws, the catch below swallows it and prefs stay unchanged.
                    val expired = data.getLong(KEY_EXPIRED)
                    val version = data.getString(KEY_VERSION)
                    // All four values go into one commit, so the secret, hash, expiry and version
                    // are stored together; the secret is kept only in encrypted form.
                    prefs.edit()
                        .setSecret(crypto.encrypt(secret))
                        .setFingerprintHash(fingerprintHash)
                        .setSecretExpired(expired)
                        .setSecretVersion(version)
                        .commit()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 解密response
     */
    @Throws(IOException::class)
    fun decryptResponse(response: Response, secret: String): Response {
        // string() consumes the body, so a new body with the decrypted text replaces it, while
        // newBuilder keeps the status and headers.
        val responseStr = response.body()?.string()

        return response.newBuilder()
            .body(
                ResponseBody.create(
                    MEDIA_TYPE, EncryptUtils.decrypt(
                        responseStr!!, secret
                    )
                )
            )
            .build()
    }

    /**
     * 加密request
     */
    fun encryptRequest(request: Request, secret: String): Request {
        // Callers must attach the plain JSON as a String tag; a missing tag makes !! throw a
        // NullPointerException.
        val json = request.tag(String::class.java)!!
        val content = EncryptUtils.encrypt(json, secret)
        // Both header values are whatever the last fetch stored.
        val fingerprintHash = prefs.fingerprintHash
        val version = prefs.secretVersion

        val requestBuilder = request.newBuilder()

        // 设置签名到请求头
        for ((key, value) in crypto.signRequest(json)) {
            requestBuilder.header(key, value)
        }
        // 设置fingerprintHash到请求头
        requestBuilder.header(KEY_FINGERPRINT_HASH, fingerprintHash)
        // 设置秘钥版本到请求头
        requestBuilder.header(KEY_VERSION, version)

        // The request always becomes a POST, whatever its original method and body were.
        requestBuilder.post(RequestBody.create(MEDIA_TYPE, content))

        return requestBuilder.build()
    }

    /**
     * 获取secret
     */
    @Throws(
        InvalidFingerprintException::class,
        InvalidSecretException::class,
        InvalidFingerprintByServerException::class,
        UseStaticCryptoException::class,
        IOException::class
    )
    fun fetchSecret(chain: Interceptor.Chain): String {
        // Cached path: the stored value is decrypted with crypto and returned without any network
        // call.
        val secretRet = prefs.secret
        if (!TextUtils.isEmpty(secretRet)) {
            return crypto.decrypt(secretRet)
        }

        if (TextUtils.isEmpty(fp.fingerprint)) {
            throw InvalidFingerprintException("get invalid fingerprint from sdk")
        }

        val version = prefs.secretVersion
        val jsonInput = JSONObject()
            .put(KEY_FINGERPRINT, fp.fingerprint)
            .put(KEY_VERSION, version).toString()
        // Built fresh rather than from chain.request(), so it carries only the URL, the signature
        // headers and the encrypted body.
        val requestBuilder = Request.Builder().url(secretUrl)

        // 设置签名到请求头
        for ((key, value) in crypto.signRequest(jsonInput)) {
            requestBuilder.header(key, value)
        }

        requestBuilder.post(RequestBody.create(MEDIA_TYPE, crypto.encrypt(jsonInput)))

        val response = chain.proceed(requestBuilder.build())

        val responseCode = response.code()
        // On these two codes the body is never read, so the response is closed before the
        // exception is thrown.
        if (responseCode == 611 || responseCode == 612) response.close()
        if (responseCode == 611) {
            throw InvalidFingerprintByServerException("invalid fingerprint by server")
        } else if (responseCode == 612) {
            throw UseStaticCryptoException("use static crypto by server")
        }

        val responseJson = response.body()?.string()

        if (response.body() == null || TextUtils.isEmpty(responseJson)) {
            throw InvalidSecretException("get invalid secret from server")
        }

        // The server's reply is decrypted with crypto, not with the session secret used by
        // decryptResponse.
        val decryptJson = crypto.decrypt(responseJson!!)
        val jsonObject = JSONObject(decryptJson)
        val code = jsonObject.getInt(KEY_CODE)
        if (code != 0) {
            throw InvalidSecretException("get invalid secret from server")
        }

        val data: JSONObject
        val secret: String
        val fingerprintHash: String
        val expired: Long
        val keyVersion: String
        try {
            data = jsonObject.getJSONObject(KEY_DATA)
            secret = data.getString(KEY_SECRET)
            fingerprintHash = data.getString(KEY_FINGERPRINT_HASH)
            // Expiry is optional here; without it the previous expiry is kept. For example, a
            // stored expiry of 0 is below now + 43,200, so checkSecretIsExpired would schedule a
            // refresh.
            expired = if (data.has(KEY_EXPIRED)) {
                data.getLong(KEY_EXPIRED)
            } else {
                prefs.secretExpired
            }
            keyVersion = data.getString(KEY_VERSION)

            prefs.edit().setSecret(crypto.encrypt(secret))
                .setFingerprintHash(fingerprintHash)
                .setSecretExpired(expired)
                .setSecretVersion(keyVersion)
                .commit()
        } catch (e: Exception) {
            // Any missing key or storage error becomes InvalidSecretException, so callers handle a
            // single failure type.
            throw InvalidSecretException("get invalid secret from server")
        }

        // Returns the plain secret, while prefs hold the encrypted form.
        return secret
    }

    /**
     * 设备指纹无效时，返回带对应错误码的本地响应
     */
    fun invalidFingerprintResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request: Request = chain.request()
        val startTime = System.currentTimeMillis()
        // A null or empty message becomes "unknow error"; otherwise the message is copied into a
        // String.
        val msg = if (TextUtils.isEmpty(e.message)) "unknow error" else "" + e.message
        val json = JSONObject()
        json.put(KEY_CODE, -10010)
        json.put(KEY_MESSAGE, msg)
        // No network is used; the caller gets HTTP 200 with the body {"code":-10010,"msg":msg},
        // plus the creation time in inner_start_time.
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", startTime.toString())
            .body(ResponseBody.create(MEDIA_TYPE, json.toString()))
            .request(request)
            .message(msg)
            .code(200).build()
    }

    /**
     * 秘钥获取失败时，返回带对应错误码的本地响应
     */
    fun invalidSecretResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request: Request = chain.request()
        val startTime = System.currentTimeMillis()
        val msg = if (TextUtils.isEmpty(e.message)) "unknow error" else "" + e.message
        val json = JSONObject()
        json.put(KEY_CODE, -10011)
        json.put(KEY_MESSAGE, msg)
        // Same shape as invalidFingerprintResponse; only the code -10011 differs.
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", startTime.toString())
            .body(ResponseBody.create(MEDIA_TYPE, json.toString()))
            .request(request)
            .message(msg)
            .code(200).build()
    }

}
