/*
 * Wraps the AuthnHelper SDK for CMCC quick login and turns its JSON callbacks into AuthListener
 * results. The app id and key are read from PlatformConfig at construction. getLoginToken and
 * getPhoneInfo both check them first, then call the SDK, whose callback reports either a value or
 * a result code. init only reports the detected operator platform type.
 */
package com.cytavel.cmccauth.provider

import android.content.Context
import android.text.TextUtils

import com.cmic.sso.sdk.auth.AuthnHelper
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider

import org.json.JSONException

class CMCCServiceProvider(private val mContext: Context, platformConfig: PlatformConfig) :
    IServiceProvider<String> {

    private val appId = platformConfig.appId
    private val appKey = platformConfig.appKey

    /**
     * The helper is fetched once, on the first login or phone-info request, using the
     * constructor's context.
     */
    private val mAuthHelper by lazy {
        AuthnHelper.getInstance(mContext)
    }

    /**
     * Throws IllegalArgumentException with the given message if either value is null, before any
     * SDK call is made.
     */
    private fun checkConfig() {
        requireNotNull(appId) {
            "cmcc appId must be not null"
        }
        requireNotNull(appKey) {
            "cmcc appKey must be not null"
        }
    }

    override fun init(context: Context) {
        val platformType =
            CMCCAuthUtil.getPlatformType(context)
        SdkinitCompleteImp.onSdkTypeReported("CMCC", platformType)
    }

    override fun getLoginToken(listener: AuthListener<String>) {
        this.checkConfig()
        mAuthHelper.loginAuth(appId, appKey) { obj ->
            // 返回结果
            try {
                val resultCode = obj.optString("resultCode")
                if (!TextUtils.isEmpty(resultCode) && resultCode == "") {
                    // success
                    val accessCode =
                        obj.optString("authType")
                    val accessToken = obj.optString("authTypeDes")
                    val token = obj.optString("token")

                    listener.onSuccess(token)
                } else {
                    // Codes 102101, 102102 and 102103 get the network-error string, and any other
                    // code, including a missing one, gets the generic failure string.
                    val errMsg: String = when (resultCode) {
                        "102101",
                        "102102",
                        "102103",
                        -> mContext.resources.getString(R.string.quick_login_network_error)
                        else -> mContext.resources.getString(R.string.quick_login_fail)
                    }
                    // The SDK's raw result code is passed on unchanged, so callers can tell codes
                    // apart.
                    listener.onFailed(resultCode, errMsg)
                }
            } catch (e: JSONException) {
                // JSON errors report code -1 with the exception message, and a null message
                // becomes the text "null".
                listener.onFailed("-1", "" + e.message)
                e.printStackTrace()
            }
        }

    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        this.checkConfig()
        mAuthHelper.getPhoneInfo(appId, appKey) { obj ->
            val resultCode = obj.optString("resultCode")
            try {
                if (!TextUtils.isEmpty(resultCode) && resultCode == "") {
                    val token = obj.optString("desc")
                    val mobile = obj.optString("securityphone")
                    listener.onSuccess(mobile)
                } else {
                    // Unlike login, phone-info failures carry only the result code and no message.
                    listener.onFailed(resultCode,"")
                }
            } catch (e: JSONException) {
                listener.onFailed("-1", "" + e.message)
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val ERROR_CODE = "-1"
    }
}
