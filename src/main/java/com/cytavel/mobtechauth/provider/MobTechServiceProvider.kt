/*
 * Provides quick-login phone authentication through the SecPure SDK for the third-party auth
 * module. init must run and succeed first: until then, getPhoneInfo and getLoginToken fail at once
 * with ERROR_CODE and an empty message. Results arrive through AuthListener callbacks: a JSON
 * string for the login token, and the bare phone number for phone info.
 */
package com.cytavel.mobtechauth.provider

import android.content.Context
import android.text.TextUtils
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import com.mob.secverify.SecPure
import com.mob.secverify.common.callback.OperationCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.pure.entity.PreVerifyResult
import com.mob.secverify.pure.entity.VerifyResult
import org.json.JSONObject

class MobTechServiceProvider(mContext: Context, platformConfig: PlatformConfig) :
    IServiceProvider<String> {
    private val mContext: Context
    private val appSecret: String?
    private val appKey: String?
    private var initBoolean = false

    init {
        this.mContext = mContext
        appSecret = platformConfig.appId
        appKey = platformConfig.appKey
    }

    /**
     * 获取登录认证Token
     */
    override fun getLoginToken(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed(ERROR_CODE, "")
            return
        }
        SecPure.e(object : OperationCallback<VerifyResult?>() {
            override fun onFailure(e: VerifyException?) {
                // Login failures always report ERROR_CODE, unlike getPhoneInfo, which forwards the
                // exception's own code.
                val error = e?.toString() ?: ""
                listener.onFailed(ERROR_CODE, "MobTech error:$error")
            }

            override fun onComplete(data: VerifyResult?) {
                // Packs the three result fields into one JSON string; JSONObject.put removes a key
                // whose value is null, so a missing field is left out of the string.
                val resultValue = JSONObject()
                resultValue.put("token", data?.token)
                resultValue.put("opToken", data?.opToken)
                resultValue.put("operator", data?.operator)
                listener.onSuccess(resultValue.toString())
            }
        })
    }

    /**
     * 获取当前手机号
     */
    override fun getPhoneInfo(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed(ERROR_CODE, "")
            return
        }
        SecPure.c(object : OperationCallback<PreVerifyResult?>() {
            override fun onFailure(e: VerifyException?) {
                // Uses the exception's code as text, falling back to "-1" when the exception or
                // its code is null.
                val code = e?.code?.toString() ?: ERROR_CODE
                val error = e?.toString() ?: ""
                listener.onFailed(code, "MobTech error:$error")
            }

            override fun onComplete(data: PreVerifyResult?) {
                // A completed call with an empty or missing number is still reported as a failure.
                if (TextUtils.isEmpty(data?.securityPhone)) {
                    listener.onFailed(ERROR_CODE, "")
                } else {
                    listener.onSuccess(data?.securityPhone)
                }
            }
        }, true)
    }

    override fun init(context: Context) {
        val platformType = MobTechAuthUtil.getPlatformType(context)

        // If the platform type, app key or secret is empty, init does nothing and initBoolean
        // stays false.
        if (!platformType.isNullOrEmpty() && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(
                appSecret
            )
        ) {
            //初始化SDK
            SecPure.b(context, appKey, appSecret)
            SecPure.d(true)

            // Set only here and never cleared, so a skipped init keeps both query methods failing.
            initBoolean = true

            //通知SDK初始化完成
            SdkinitCompleteImp.onSdkTypeReported("MOBTECH", platformType)
        }

    }

    companion object {
        const val ERROR_CODE = "-1"
    }
}
