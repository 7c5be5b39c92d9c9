package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.wechatauth.config.Constants
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付分签约: opens the pay-score enable page in WeChat with signParams; when the user comes
 * back, the result is queried from the server (onPrepare).
 */
class HBWXSignModule(activity: Activity) : BaseSignModule(activity) {

    companion object {
        private const val BUSINESS_TYPE_PAY_SCORE_ENABLE = "wxpayScoreEnable"
    }

    var contract: SignContractBean? = null

    override fun doSign(originRequest: String) {
        contract = JsonUtils.fromJson(originRequest, SignContractBean::class.java)
        val api = WXAPIFactory.createWXAPI(activity, Constants.defaultAppId)
        val req = WXOpenBusinessView.Req().apply {
            businessType = BUSINESS_TYPE_PAY_SCORE_ENABLE
            query = signParams
        }
        // WeChat missing or refusing the request ends the sign here.
        if (!api.isWXAppInstalled || !api.sendReq(req)) {
            listener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, HBSignErrorType.UNKNOWN_ERROR.errorMsg)
        }
    }

    override fun onPrepare() {
        super.onPrepare()
        val contract = contract
        if (contract == null) {
            listener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, HBSignErrorType.UNKNOWN_ERROR.errorMsg)
            return
        }
        startQuerying(contract)
    }
}
