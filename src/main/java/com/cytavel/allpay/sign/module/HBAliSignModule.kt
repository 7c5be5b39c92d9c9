/*
 * Alipay deduction-agreement signing through the Alipay SDK's OpenAuthTask. doSign parses the
 * server entity into a contract and starts the auth with signParams under the configured app
 * scheme. The callback treats status 9000 with a response code of "10000" as success and code
 * "60001" as a user cancel; everything else fails. Each outcome is tracked through
 * trackAuthResult. onPrepare then runs the base server check on the parsed contract, so doSign
 * must have run first or onPrepare reports UNKNOWN_ERROR.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.publicbundle.utils.JsonUtils
import org.json.JSONObject

/**
 * 支付宝签约
 */
class HBAliSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Set by doSign and read by onPrepare and trackAuthResult; null before doSign or when parsing
     * yields null.
     */
    var contract: SignContractBean? = null

    override fun doSign(originRequest: String) {
        contract = JsonUtils.fromJson(originRequest, SignContractBean::class.java)
        // The SDK gets the module's signParams field; originRequest only supplies the contract
        // used for the query and tracking.
        startAuth(signParams)
    }

    private fun startAuth(signParams: String) {
        val biz = mutableMapOf<String, String>()
        biz["sign_params"] = signParams
        // Falls back to an empty string when the config or its scheme is missing.
        val scheme = getScheme()
        val oat = OpenAuthTask(activity)
        oat.execute(scheme, OpenAuthTask.BizType.Deduct, biz,
            { resultStatus, failText, bundle ->
                AllPayLogger.logWarning("HBAliSignModule  failText=$failText")
                // Defaults shared by all the failure branches below; the SDK's failText is
                // preferred over the generic message.
                var failCode = HBSignErrorType.UNKNOWN_ERROR.errorCode
                var failMsg = failText ?: HBSignErrorType.UNKNOWN_ERROR.errorMsg
                // Only status 9000 goes on to read the agreement response; any other status fails
                // with the defaults.
                if (resultStatus == 9000) {
                    if (bundle != null) {
                        val result = bundle.getString("alipay_user_agreement_page_sign_response")
                        if (result!=null&&result.isNotEmpty()) {
                            try {
                                val jsonObject = JSONObject(result)
                                val code: String = jsonObject.optString("code")
                                if ("10000".equals(code, ignoreCase = true)) {
                                    listener?.onSuccess()
                                    trackAuthResult(null, null)
                                } else {
                                    // "60001" becomes USER_CANCEL, which trackAuthResult records
                                    // as result code 3; any other code keeps the defaults.
                                    if ("60001".equals(code, ignoreCase = true)) {
                                        failCode = HBSignErrorType.USER_CANCEL.errorCode
                                        failMsg = HBSignErrorType.USER_CANCEL.errorMsg
                                    }
                                    listener?.onFail(failCode, failMsg)
                                    trackAuthResult(failCode, failMsg)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            listener?.onFail(failCode, failMsg)
                        }
                    } else {
                        listener?.onFail(failCode, failMsg)
                        trackAuthResult(failCode, failMsg)
                    }
                } else {
                    listener?.onFail(failCode, failMsg)
                    trackAuthResult(failCode, failMsg)
                }
            }, false)
    }

    override fun onPrepare() {
        super.onPrepare()
        // Local copy so the null check smart-casts for startQuerying.
        val contract = contract
        if (contract == null) {
            listener?.onFail(
                HBSignErrorType.UNKNOWN_ERROR.errorCode,
                HBSignErrorType.UNKNOWN_ERROR.errorMsg
            )
            return
        }
        // Hands over to the base delayed server check with the contract parsed in doSign.
        startQuerying(contract)
    }

    private fun getScheme(): String {
        return InitDataHolder.getAllPayConfig()?.schemePayConfig?.scheme.orEmpty()
    }

    /**
     * Maps the outcome to a tracking code: null failCode gives 1, USER_CANCEL gives 3, any other
     * code gives 0; nothing is tracked while contract is null.
     */
    private fun trackAuthResult(failCode: Int?, failMsg: String?) {
        val resultCode: Int = when (failCode) {
            HBSignErrorType.USER_CANCEL.errorCode -> 3
            null -> 1
            else -> 0
        }
        contract?.also { contract ->
            HBSignTrack.pfpResult(
                contract,
                HBSignTrack.SignResultTrackBean().apply {
                    this.resultCode = resultCode
                    if (failMsg != null) {
                        this.failMsg = failMsg
                    }
                }
            )
        }
    }
}
