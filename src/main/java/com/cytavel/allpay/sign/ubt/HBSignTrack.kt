package com.cytavel.allpay.sign.ubt

import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.hiubt.HiUBT

/**
 * 签约埋点：发起、结果与结果轮询
 */
object HBSignTrack {

    /** 签约结果：resultCode 1 成功、0 失败 */
    class SignResultTrackBean {
        var resultCode: Int = 0
        var failMsg: String = ""
        var queryDuration: Float = 0f
        var queryTimes: Int = 0

        fun toParams(): Map<String, String?> = mapOf(
            "result_code" to resultCode.toString(),
            "fail_msg" to failMsg,
            "query_duration" to queryDuration.toString(),
            "query_times" to queryTimes.toString()
        )
    }

    @JvmStatic
    fun authFreezeCall(freezeModel: FreezeModel) {
        HiUBT.getInstance().trackEvent("pay_auth_freeze_call", freezeModel.channelCode, freezeParams(freezeModel))
    }

    @JvmStatic
    fun authFreezeResult(freezeModel: FreezeModel, result: SignResultTrackBean) {
        HiUBT.getInstance().trackEvent("pay_auth_freeze_result", freezeModel.channelCode, freezeParams(freezeModel) + result.toParams())
    }

    @JvmStatic
    fun wxPayScoreConfirmJLCall(model: WxPayScoreConfirmJLModel) {
        HiUBT.getInstance().trackEvent("pay_wx_pay_score_confirm_call", model.mchId, mapOf("mch_id" to model.mchId))
    }

    @JvmStatic
    fun pfpResult(contract: SignContractBean, result: SignResultTrackBean) {
        val params = mapOf(
            "business_type" to contract.businessType,
            "sign_channel" to contract.signChannel,
            "credit_model" to contract.creditModel,
            "action_origin" to contract.actionOrigin
        )
        HiUBT.getInstance().trackEvent("pay_pfp_sign_result", contract.signChannel, params + result.toParams())
    }

    @JvmStatic
    fun payAfterUseResult(orderInfo: CreateOrderOfZhiMaPayAfterUseBean?, result: SignResultTrackBean) {
        val params = mapOf(
            "order_voucher_no" to orderInfo?.orderVoucherNo,
            "order_amount" to orderInfo?.orderAmount
        )
        HiUBT.getInstance().trackEvent("pay_after_use_result", orderInfo?.orderVoucherNo, params + result.toParams())
    }

    /** 结果轮询：接口 action、场景码、第几次、是否成功、耗时（毫秒） */
    @JvmStatic
    fun trackResultInquireTime(action: String, scene: String, times: Int, isSuccess: String, duration: String) {
        val params = mapOf(
            "action" to action,
            "scene" to scene,
            "times" to times.toString(),
            "is_success" to isSuccess,
            "duration" to duration
        )
        HiUBT.getInstance().trackEvent("pay_sign_result_inquire", action, params)
    }

    private fun freezeParams(freezeModel: FreezeModel): Map<String, String?> = mapOf(
        "freeze_order_voucher_no" to freezeModel.freezeOrderVoucherNo,
        "freeze_amount" to freezeModel.freezeAmount,
        "freeze_model" to freezeModel.freezeModel,
        "channel_code" to freezeModel.channelCode
    )
}
