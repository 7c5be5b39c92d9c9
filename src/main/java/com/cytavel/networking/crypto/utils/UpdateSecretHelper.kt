/*
 * Obtains the secret used to encrypt request bodies and decrypt response bodies, keeps it in
 * Prefs, and builds the encrypted requests and decrypted responses. fetchSecret returns the stored
 * secret when one exists; otherwise it posts the device fingerprint to secretUrl through the
 * interceptor chain. The new secret is stored in encrypted form together with the fingerprint
 * hash, expiry and key version, and encryptRequest later sends the hash and version as headers.
 * scheduleRefresh renews the secret in the background when the stored expiry is less than twelve
 * hours away, and records two kinds of server refusal in synchronized flags.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.IOException

//fetchSecret方法获取加密密钥，可通过本地存储获取，也可通过网络请求获取。
//encryptRequest方法对请求进行加密。
//decryptResponse方法对响应进行解密。
//clearSecret方法清除本地存储的加密密钥。
//buildFailedResponse和buildFallbackFailedResponse方法用于构建失败响应。
//scheduleRefresh方法在密钥即将过期时异步刷新本地存储的加密密钥。
class UpdateSecretHelper(context: Application,
                         private val secretUrl: String,
                         private val crypto: RequestCrypto) {
    /**
     * Holds the encrypted secret, fingerprint hash, expiry in seconds and key version that every
     * other method reads or writes.
     */
    val mPrefs: Prefs
    /**
     * The accessors are synchronized because scheduleRefresh writes this flag from an AsyncTask
     * thread while other threads read it; this class only ever sets it to true.
     */
    @get:Synchronized
    @set:Synchronized
    var isOtherUpdatingSecret: Boolean = false
    @get:Synchronized
    @set:Synchronized
    var isUseStaticCrypto: Boolean = false
    /**
     * Read once at construction; its fingerprint is checked only on the network path of
     * fetchSecret.
     */
    var mInfo: Fingerprint
    /**
     * Built with the same URL, crypto, fingerprint and prefs as this helper; only scheduleRefresh
     * uses it.
     */
    var mSecretChecker: UpdateSecretChecker

    @Throws(
        InvalidFingerprintException::class,
        InvalidSecretException::class,
        InvalidFingerprintByServerException::class,
        UseStaticCryptoException::class,
        IOException::class
    )
    /**
     * Goes to the network only when no secret is stored, so a stored secret is returned even when
     * the fingerprint is empty; proceed sends the secret request through the rest of the chain.
     */
    fun fetchSecret(chain: Interceptor.Chain): String {
        val localSecret = mPrefs!!.secret
        if (!TextUtils.isEmpty(localSecret)) {
                return crypto.decrypt(localSecret)
        }

        if (TextUtils.isEmpty(mInfo.fingerprint)) throw InvalidFingerprintException("get invalid fingerprint from sdk")
        // The stored key version goes out with the fingerprint; after clearSecret it still holds
        // the last value received.
        val keyVersion = mPrefs!!.secretVersion
        var fingerInfo : JSONObject = JSONObject().put("fingerprint", mInfo.fingerprint).put("key-version", keyVersion)

        // 需要时在指纹信息body中拼接 hello_token
            if (ServerFingerprint.isHelloTokenEnabled()) {
                // When hello tokens are enabled the body gains a hello_token field; the
                // fingerprint and key-version fields stay the same.
                fingerInfo = JSONObject().put("fingerprint", mInfo.fingerprint)
                    .put("hello_token", ServerFingerprint.getHelloToken())
                    .put("key-version", keyVersion)
            }

        val builder: Request.Builder = Request.Builder().url(secretUrl)


        //签名
        for (entry in crypto.signRequest(fingerInfo.toString()).entries) {
            builder.header(entry.key, entry.value)
        }
        val encryptInfo = crypto.encrypt(fingerInfo.toString())
        val request: Request = builder.post(RequestBody.create(jsonMediaType, encryptInfo)).build()
        val response: Response = chain.proceed(request)
        // Each response is closed before the exception is thrown, so its connection is released.
        if (response.code() == 611) { response.close(); throw InvalidFingerprintByServerException("invalid fingerprint by server") }
        if (response.code() == 612) { response.close(); throw UseStaticCryptoException("use static crypto by server") }
        // string() consumes the body, so it is read once into str and parsed from there.
        val str = response.body()?.string()
        if (response.body() == null || TextUtils.isEmpty(str)) throw InvalidSecretException("get invalid secret from server")

        val resultRes = crypto.decrypt(str!!)
        val jsResult = JSONObject(resultRes)
        // The decrypted payload is JSON; any code other than 0 is treated as a bad secret.
        if (jsResult.getInt(codeKey) != 0) throw InvalidSecretException("get invalid secret from server")

        try {
            val dataJS = jsResult.getJSONObject(dataKey)
            val secret = dataJS.getString(keyName)
            val fingerprintHash = dataJS.getString(fingerprintHashName)
            // If the server omits expired, the old expiry is kept, so scheduleRefresh keeps
            // comparing against the previous value.
            val expired = if (dataJS.has(expiredName)) dataJS.getLong(expiredName) else mPrefs.secretExpired
            val keyVersionTemp = dataJS.getString(keyVersionName)
            // Every field is read before edit(), so a missing field throws before prefs change;
            // the secret is stored encrypted to match the decrypt on the cached path, and the
            // plain secret is returned.
            mPrefs.edit().setSecret(crypto.encrypt(secret))
                .setFingerprintHash(fingerprintHash).setSecretExpired(expired)
                .setSecretVersion(keyVersionTemp)
                .commit()
            return secret
        } catch (e: Exception) {
            throw InvalidSecretException("get invalid secret from server")
        }
    }

    /**
     * Reads the plaintext body from the request's String tag, signs that plaintext, and sends the
     * body encrypted with the secret, plus fingerprint-hash and key-version headers taken from
     * whatever fetchSecret or refreshSecret last stored.
     */
    fun encryptRequest(request: Request, secret: String): Request {
        val postStr = request.tag(String::class.java) as String
        val encryptedBody = EncryptUtils.encrypt(postStr, secret)
        val fingerprintHash = mPrefs!!.fingerprintHash
        val keyVersion = mPrefs!!.secretVersion
        val builder = request.newBuilder()

        //签名
        for (entry in crypto.signRequest(postStr).entries) {
            builder.header(entry.key, entry.value)
        }
        builder.header(fingerprintHashName, fingerprintHash)
        builder.header(keyVersionName, keyVersion)
        return builder.post(RequestBody.create(jsonMediaType, encryptedBody)).build()
    }

    @Throws(IOException::class)
    fun decryptResponse(response: Response, secret: String): Response {
        val body: String = response.body()!!.string()
        val decryptBody: String = EncryptUtils.decrypt(body, secret)
        return response.newBuilder().body(ResponseBody.create(jsonMediaType, decryptBody))
            .build()
    }

    /**
     * Turns an exception into a synthetic HTTP 200 whose JSON body is {"code":-10010,"msg":...},
     * so callers see the failure in the body instead of as an exception; a null or empty message
     * becomes "unknow error" and also serves as the status message.
     */
    fun buildFailedResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val currentTimeMillis = System.currentTimeMillis()
        val newRes = JSONObject()
        var message: String? =
            if (TextUtils.isEmpty(e.message)) "unknow error" else "" + e.message
        newRes.put(codeKey, -10010)
        newRes.put(msgKey, message)
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", currentTimeMillis.toString())
            .body(
                ResponseBody.create(
                    jsonMediaType,
                    newRes.toString()
                )
            )
            .request(request)
            .message(message)
            .code(200).build()
    }

    /**
     * Same as buildFailedResponse except for the code -10011, which lets callers tell this failure
     * path apart.
     */
    fun buildFallbackFailedResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request: Request = chain.request()
        val currentTimeMillis = System.currentTimeMillis()
        val newRes = JSONObject()
        var message: String? =
            if (TextUtils.isEmpty(e.message)) "unknow error" else "" + e.message
        newRes.put(codeKey, -10011)
        newRes.put(msgKey, message)
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", currentTimeMillis.toString())
            .body(
                ResponseBody.create(
                    jsonMediaType,
                    newRes.toString()
                )
            )
            .request(request)
            .message(message)
            .code(200).build()
    }

    /**
     * The expiry is in seconds, so the current time is divided by 1000: with expired = now + 3600,
     * 3600 < 43200 and a refresh starts; with now + 86400 it does not.
     */
    fun scheduleRefresh() {
        //密钥过期前12小时内异步刷新
        if (mPrefs!!.secretExpired - System.currentTimeMillis() / 1000 < expireThresholdSeconds) AsyncTask.execute(
            {

                var secretRes : String
                try{
                    secretRes = mSecretChecker.requestSecret()
                }catch (e: InvalidFingerprintByServerException){
                    isOtherUpdatingSecret = true
                    return@execute
                }catch(e1: UseStaticCryptoException){
                    isUseStaticCrypto = true
                    return@execute
                }

                // Reached only when requestSecret returned without either refusal exception.
                refreshSecret(secretRes)
            })
    }

    /**
     * Parses secretRes as plain JSON; unlike fetchSecret, expired is required here, and any bad
     * JSON or missing field is printed and leaves prefs unchanged.
     */
    private fun refreshSecret(secretRes: String) {
        //服务端返回新密钥时，更新本地密钥
        if (TextUtils.isEmpty(secretRes)) return
        try {
            val jsObj = JSONObject(secretRes)
            if (jsObj.getInt(codeKey) != 0) {
                return
            }

                val dataJS = jsObj.getJSONObject(dataKey)
                val secret = dataJS.getString(keyName)
                val fingerprintHash = dataJS.getString(fingerprintHashName)
                val expired = dataJS.getLong(expiredName)
                val keyVersion = dataJS.getString(keyVersionName)

                mPrefs!!.edit().setSecret(crypto.encrypt(secret))
                    .setFingerprintHash(fingerprintHash).setSecretExpired(expired)
                    .setSecretVersion(keyVersion).commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Clears only the secret, so the next fetchSecret goes to the network; the hash, expiry and
     * version stay as they were.
     */
    fun clearSecret() {
        mPrefs!!.setSecret("")
    }

    companion object {
        const val codeKey = "code"
        const val msgKey = "msg"
        const val dataKey = "data"
        const val keyName = "key"
        const val keyVersionName = "key-version"
        const val fingerprintHashName = "fingerprint-hash"
        const val helloTokenName = "hello_token"
        const val fingerprintName = "fingerprint"
        const val refreshName = "refresh"
        const val expiredName = "expired"
        /**
         * 12 × 60 × 60 = 43200 seconds.
         */
        const val expireThresholdSeconds = 12 * 60 * 60 // 12 hour
        val jsonMediaType: MediaType

        /**
         * Assigned in init, so it refers to the most recently constructed helper.
         */
        var instance: UpdateSecretHelper? = null
        const val secretDev = "secretdev"

        init {
            jsonMediaType = MediaType.get("application/json; charset=UTF-8")
        }
    }

    /**
     * mPrefs and mInfo are assigned before mSecretChecker because its constructor takes both.
     */
    init {
        instance = this
        //保存一些与密钥相关的数据，本地缓存
        mPrefs = Prefs(context)
        //获取设备指纹
        mInfo = DeviceFingerprint.getFingerprint(context)
        mSecretChecker = UpdateSecretChecker(secretUrl, crypto, mInfo.fingerprint, mPrefs)
    }
}
