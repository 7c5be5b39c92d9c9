package com.cytavel.devicefingerprint

import android.content.Context
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import java.util.UUID

/**
 * The server side of the fingerprint: the device token that the device-risk service issues, and
 * the hello token that the app server gives for it, which the gateway and secret requests carry.
 * The device-risk service's SDK is not part of this build, so no device token is issued here and
 * [init2] reports none; a hello token the app server gave is kept across starts.
 */
object ServerFingerprint {

    private const val PREFS = "server_fingerprint"
    private const val KEY_HELLO_TOKEN = "hello_token"
    private const val KEY_ERROR_CODE = "error_code"
    private const val KEY_ERROR_MSG = "error_msg"

    private var context: Context? = null

    @Volatile
    private var helloToken: String? = null

    @Volatile
    var privacyAgreed = false
        private set

    fun onPrivacyAgreed() {
        privacyAgreed = true
    }

    /**
     * Starts a token round, numbered by a new process id, and calls back with the device token
     * (none without the device-risk service) and that id.
     */
    fun init2(context: Context, extra: Map<String, String>?, callback: (deviceServerToken: String?, processId: String?) -> Unit) {
        this.context = context.applicationContext ?: context
        helloToken = prefs()?.getString(KEY_HELLO_TOKEN, null)
        callback(null, UUID.randomUUID().toString())
    }

    /** Keeps the hello token of the app server's answer (a null answer keeps the one held). */
    fun handleTokenResponse(resp: ServerDeviceTokenResp?) {
        val token = resp?.helloToken?.takeIf { it.isNotEmpty() } ?: return
        helloToken = token
        prefs()?.edit()?.putString(KEY_HELLO_TOKEN, token)?.apply()
    }

    fun saveError(code: Int, msg: String?) {
        prefs()?.edit()?.putInt(KEY_ERROR_CODE, code)?.putString(KEY_ERROR_MSG, msg)?.apply()
    }

    /** Logs one step of a token round to the event log. */
    fun trackStep(step: String, processId: String, code: String, msg: String?, desc: String?) {
        HiUBT.getInstance().track(
            BasePointUbtEvent("server_fingerprint_step", "risk")
                .putParam("step", step)
                .putParam("processId", processId)
                .putParam("code", code)
                .putParam("msg", msg)
                .putParam("desc", desc)
        )
    }

    @JvmStatic
    fun getToken(): String? = helloToken

    @JvmStatic
    fun getHelloToken(): String? = helloToken

    @JvmStatic
    fun hasToken(): Boolean = !helloToken.isNullOrEmpty()

    /** Requests carry the hello token once there is one. */
    @JvmStatic
    fun isHelloTokenEnabled(): Boolean = hasToken()

    /** The updated dynamic crypto (the one that sends the hello token) is used once there is one. */
    @JvmStatic
    fun isUpdateDynamicCryptoEnabled(): Boolean = hasToken()

    private fun prefs() = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
