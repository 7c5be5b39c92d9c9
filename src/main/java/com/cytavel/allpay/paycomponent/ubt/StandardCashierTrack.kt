/*
 * Builds analytics events for a cashier payment screen and hands each one to the shared HiUBT
 * instance. The events cover exposures and clicks, page entry and exit, balance signing results,
 * hybrid function calls, channel-load errors and result-polling timing. Each public method picks
 * an event class and fills it from the request, the channel data and the view state, then calls
 * track. Private helpers derive shared fields: the channel code to report under agreement signing,
 * the checked channel, a discount tag, and a JSON summary of visible channels. The object keeps no
 * state, and most methods catch exceptions so that building an event never throws to the caller.
 */
package com.cytavel.allpay.paycomponent.ubt

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import kotlin.jvm.JvmStatic

object StandardCashierTrack {

    /**
     * Returns a non-null code. The agreement branch runs only when the channel supports agreement,
     * signState is not true (null counts as unsigned) and clickPay is not false (null passes).
     * Example: supportAgreement true, signState null, clickPay null, signStyle "NEW" and
     * recommendAgreement 2 give the plain channelCode. A null view or any style other than "NEW"
     * takes the else arm. That arm picks the agreement code when defaultOpenAgreement is true or
     * switchStatus is "ON".
     */
    private fun getChannelCode(
        clickPay: Boolean?,
        request: StandardCashierRequest,
        payTypeBean: PayTypeBean,
        payChannelData: PayTypeData?,
        standardCashierView: StandardCashierView?
    ): String {
        //支持签约且未签约时，按签约样式决定上报签约渠道编码还是普通渠道编码
        if (payTypeBean.supportAgreement && payChannelData?.signState != true && clickPay != false) {
            val agreementChannelCode = payTypeBean.agreementChannelCode.orEmpty()
            val channelCode = payTypeBean.channelCode.orEmpty()
            return when (standardCashierView?.signStyle) {
                "NEW" -> when (request.recommendAgreement) {
                    1 -> agreementChannelCode
                    2 -> channelCode
                    else -> if (payChannelData?.defaultOpenAgreement == true) agreementChannelCode else channelCode
                }
                else -> if (payChannelData?.defaultOpenAgreement == true || standardCashierView?.switchStatus == "ON") agreementChannelCode else channelCode
            }
        }

        // Signed channels, and clicks where clickPay is false, fall through to here and report the
        // plain or sub-channel code.
        val subChannelList = payTypeBean.subChannelList
        return if (!subChannelList.isNullOrEmpty()) {
            // When sub-channels exist but none is checked, the result is "" and does not fall back
            // to the parent's own code.
            subChannelList.firstOrNull { it.isCheck }?.channelCode ?: ""
        } else {
            payTypeBean.channelCode.orEmpty()
        }
    }

    /**
     * The first channel counts as checked if it is checked itself or any of its sub-channels is.
     * Returns null when no channel qualifies.
     */
    private fun getCheckChannel(channelList: List<PayTypeBean>): String? {
        val channel = channelList.firstOrNull {
            it.isCheck || it.subChannelList?.any { subChannel -> subChannel.isCheck } ?: false
        }
        // A parent that is checked but has no checked sub-channel yields null here, not the
        // parent's own payChannel.
        return if (channel != null && !channel.subChannelList.isNullOrEmpty()) {
            val subChannel = channel.subChannelList?.firstOrNull { subChannel -> subChannel.isCheck }
            subChannel?.payChannel
        } else {
            channel?.payChannel
        }
    }

    /**
     * A non-empty item-level activity id takes precedence over the page-level one. The fallback
     * may still be null or empty, so callers drop empty results.
     */
    private fun getDiscountTag(payTypeBean: PayTypeBean?, payChannelData: PayTypeData?): String? {
        return if (!payTypeBean?.marketingActivityId.isNullOrEmpty()) {
            payTypeBean?.marketingActivityId
        } else {
            payChannelData?.marketingActivityId
        }
    }


    /**
     * Serializes the visible channel list to a JSON array of code and tag maps. It appends one
     * extra "more" entry while the folded channels are still hidden.
     */
    private fun getPayScheme(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelTip: String?,
        foldPromptTag: String?
    ): String {
        //判断展示列表中是否已包含折叠列表中的渠道（即已展开）
        val isExpand = showChannelList.any { showChannel ->
            foldPayChannelList.any { foldPayChannel ->
                foldPayChannel.channelCode == showChannel.channelCode
            }
        }
        val trackList = mutableListOf<Map<String, String?>>()
        showChannelList.forEach {
            // A channel with neither a code nor a tag still adds an empty map, so the array length
            // equals showChannelList's size, plus the optional "more" entry.
            val map = mutableMapOf<String, String>()
            if (!it.channelCode.isNullOrEmpty()) {
                map["channelCode"] = it.channelCode!!
            }
            if (!it.promptTag.isNullOrEmpty()) {
                map["promptTag"] = it.promptTag!!
            }
            trackList.add(map)
        }
        // Example: shown [A with tag "x", B], folded [C], not expanded gives
        // [{channelCode:A,promptTag:x},{channelCode:B},{channelCode:<moreChannelTip or default
        // label>,promptTag:""}].
        if (!isExpand && foldPayChannelList.isNotEmpty()) {
            val map = mutableMapOf<String, String>()
            map["channelCode"] = moreChannelTip ?: "更多支付方式"
            map["promptTag"] = foldPromptTag ?: ""
            trackList.add(map)
        }
        return JsonUtils.toJson(trackList)
    }


    /**
     * Sends a signing-area exposure when expose is true and a click otherwise. The channel
     * described is the checked sub-channel when one exists, else payTypeBean itself.
     */
    @JvmStatic
    fun trackSignPayExposeOrClick(
        expose: Boolean,
        clickPayBtn: Boolean?,
        request: StandardCashierRequest,
        payTypeBean: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        standardCashierView: StandardCashierView?,
        composeChannel: PayTypeBean?
    ) {
        try {
            // Both event classes accept putBusinessInfo, so all later fields apply to either
            // choice.
            val event = if (expose) {
                ExposeEvent("platform", "StandardCashier", "StandardCashier_SignPay", "StandardCashier_SignPay", 1)
            } else {
                ClickButtonEvent("platform", "StandardCashier", "StandardCashier_SignPay")
            }
            //签约样式 1：新样式 2：老样式
            val signStyle = when (standardCashierView?.signStyle) {
                "NEW" -> 1
                "OLD" -> 2
                else -> null
            }
            val channelCode: String? = payTypeBean.payChannel
            val subChannel = payTypeBean.subChannelList?.firstOrNull { it.isCheck }
            //埋点选中的渠道有子渠道的情况下，用子渠道编码替换
            val choosePayChannel = if (subChannel != null) subChannel.payChannel else channelCode
            // Passing the sub-channel makes getChannelCode and the supportAgreement and
            // supportWxpayScore fields read the sub-channel's flags rather than the parent's.
            val selectedChannel = subChannel ?: payTypeBean
            event.putBusinessInfo("channelCode", getChannelCode(clickPayBtn, request, selectedChannel, payChannelData, standardCashierView))
            event.putBusinessInfo("choosePayChannel", choosePayChannel)
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("fromPage", request.frontPageId.orEmpty())
            // Reported as "NONE" when there is no view or the view has no switch status.
            val balanceSwitchStatus = standardCashierView?.switchStatus ?: "NONE"
            event.putBusinessInfo("wxScoreSupportAgreement", selectedChannel.supportWxpayScore.toString())
            event.putBusinessInfo("supportAgreement", selectedChannel.supportAgreement.toString())
            event.putBusinessInfo("AgreementPaySwitch", balanceSwitchStatus)
            // agreementSignMode is added only for the "NEW" (1) and "OLD" (2) styles and is
            // omitted for any other value.
            signStyle?.apply { event.putBusinessInfo("agreementSignMode", this) }
            event.putBusinessInfo("isAgreementRecommend", request.recommendAgreement.toString())
            payChannelData?.apply {
                event.putBusinessInfo("signStatus", this.signState.toString())
                event.putBusinessInfo("pay_scheme_id", this.payProjectGuid.orEmpty())
                event.putBusinessInfo("defaultOpenAgreement", this.defaultOpenAgreement.toString())
                event.putBusinessInfo("payScheme", getPayScheme(showChannelList, foldPayChannelList, this.moreChannelTip, this.foldPromptTag))
                this.channelList?.forEach {
                    // Every balance channel in the list writes to the same "user_balance" key, in
                    // list order.
                    if (it.isBalanceChannel || it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                        event.putBusinessInfo("user_balance", it.accountBalance.orEmpty())
                    }
                }
            }
            // Only the first pay-list entry supplies the voucher and trade numbers.
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            // A null clickPayBtn leaves payButtonType out of the event.
            val payButtonType = when (clickPayBtn) {
                true -> "1"
                false -> "0"
                else -> null
            }
            payButtonType?.apply { event.putBusinessInfo("payButtonType", this) }
            event.putBusinessInfo("payButtonName", standardCashierView?.payTextString.orEmpty())
            event.putBusinessInfo("agreementButtonText", standardCashierView?.signTextString.orEmpty())
            event.putBusinessInfo("order_amount", request.payMoney)
            // The compose channel's balance goes to "user_balance" after the channel-list loop
            // above has written to that key.
            composeChannel?.apply {
                event.putBusinessInfo("user_balance", this.accountBalance.orEmpty())
            }
            // isComposePay depends only on the switch being non-null, while composePaySwitch needs
            // it to be true. For example, a switch of false gives isComposePay 1 and
            // composePaySwitch 0.
            event.putBusinessInfo("isComposePay", if (composeChannel?.composePaySwitch != null) 1 else 0)
            event.putBusinessInfo("composePaySwitch", if (composeChannel?.composePaySwitch == true) 1 else 0)
            // DiscountTag is added only when getDiscountTag returns a non-empty string.
            getDiscountTag(selectedChannel, payChannelData)?.run {
                if (isNotEmpty()) {
                    event.putBusinessInfo("DiscountTag", this)
                }
            }
            // This runs only if nothing above threw. The empty catch drops the event without
            // logging.
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the balance signing exposure or click. The button text is attached only to clicks.
     */
    @JvmStatic
    fun trackBalanceSignExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        btnText: String?
    ) {
        try {
            val event = if (expose) {
                ExposeEvent("platform", "StandardCashier", "StandardCashier_MYbank_Sign", "StandardCashier_MYbank_Sign", 1)
            } else {
                ClickButtonEvent("platform", "StandardCashier", "StandardCashier_MYbank_Sign")
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            // With no channel data, neither user_balance nor payScheme is reported.
            payChannelData?.apply {
                this.channelList?.forEach {
                    if (it.isBalanceChannel || it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                        event.putBusinessInfo("user_balance", it.accountBalance.orEmpty())
                    }
                }
                event.putBusinessInfo("payScheme", getPayScheme(showChannelList, foldPayChannelList, this.moreChannelTip, this.foldPromptTag))
            }
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            getDiscountTag(currentChannel, payChannelData)?.run {
                if (isNotEmpty()) {
                    event.putBusinessInfo("DiscountTag", this)
                }
            }
            if (!expose) {
                event.putBusinessInfo("text", btnText.orEmpty())
            }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    /**
     * Records entry to the cashier page when show is true and exit otherwise, using the same
     * business fields for both.
     */
    @JvmStatic
    fun trackShowDialogEvent(
        show: Boolean,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean?,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        standardCashierView: StandardCashierView?,
        composeChannel: PayTypeBean?
    ) {
        try {
            val event = if (show) {
                PageViewEvent("platform", "StandardCashier")
            } else {
                PageViewOutEvent("platform", "StandardCashier")
            }
            val balanceSwitchStatus = standardCashierView?.switchStatus ?: "NONE"
            event.putBusinessInfo("AgreementPaySwitch", balanceSwitchStatus)
            // Sent as the strings "true" or "false", and a null payChannelData or flag counts as
            // "false".
            event.putBusinessInfo("defaultOpenAgreement", if (payChannelData?.defaultOpenAgreement == true) "true" else "false")
            event.putBusinessInfo("signStatus", if (payChannelData?.signState == true) "true" else "false")
            event.putBusinessInfo("isAgreementRecommend", request.recommendAgreement)
            event.putBusinessInfo("frontPageId", request.frontPageId.orEmpty())
            event.putBusinessInfo("order_amount", request.payMoney)
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("businessType", request.businessType)
            payChannelData?.apply {
                event.putBusinessInfo("payScheme", getPayScheme(showChannelList, foldPayChannelList, this.moreChannelTip, this.foldPromptTag))
                if (!this.channelList.isNullOrEmpty()) {
                    // The value may be null when no channel or sub-channel is checked, or when the
                    // checked parent has no checked sub-channel.
                    event.putBusinessInfo("default_paychannel", getCheckChannel(this.channelList!!))
                    this.channelList?.forEach {
                        if (it.isBalanceChannel || it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                            event.putBusinessInfo("user_balance", it.accountBalance.orEmpty())
                        }
                    }
                    // Here pay_scheme_id is sent only when channelList is non-empty and may be
                    // null. The signing event instead always sends it, defaulting to "".
                    event.putBusinessInfo("pay_scheme_id", this.payProjectGuid)
                }
                event.putBusinessInfo("discountText", this.foldPromptTag.orEmpty())

            }
            // Unlike the signing event, isComposePay here depends only on composeChannel being
            // present, and the switch comes from payChannelData.composeSwitch.
            event.putBusinessInfo("isComposePay", if (composeChannel != null) 1 else 0)
            event.putBusinessInfo("composePaySwitch", if (payChannelData?.composeSwitch == true) 1 else 0)
            composeChannel?.apply {
                event.putBusinessInfo("user_balance", this.accountBalance.orEmpty())
            }
            getDiscountTag(currentChannel, payChannelData)?.run {
                if (isNotEmpty()) {
                    event.putBusinessInfo("DiscountTag", this)
                }
            }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the "more payment methods" exposure or click. This method has no try/catch, so any
     * exception while building or tracking reaches the caller.
     */
    @JvmStatic
    fun trackMoreViewExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ) {
        val event = if (expose) {
            ExposeEvent("platform", "StandardCashier", "StandardCashier_More", "StandardCashier_More", 1)
        } else {
            ClickButtonEvent("platform", "StandardCashier", "StandardCashier_More")
        }
        // Without channel data, the event carries only request-derived fields.
        payChannelData?.apply {
            event.putBusinessInfo("payScheme", getPayScheme(showChannelList, foldPayChannelList, this.moreChannelTip, this.foldPromptTag))
            event.putBusinessInfo("pay_scheme_id", this.payProjectGuid)
            event.putBusinessInfo("discountText", this.foldPromptTag.orEmpty())
        }
        if (!request.payList.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
            event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)

        }
        event.putBusinessInfo("order_amount", request.payMoney)
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        event.putBusinessInfo("fromPage", request.frontPageId.orEmpty())
        HiUBT.getInstance().track(event)
    }

    /**
     * Uses BasePointUbtEvent with putParam rather than business info, and reports openStatus as 1
     * for success and 0 for failure.
     */
    fun trackBalanceSignResult(
        success: Boolean,
        accountBalance: String?,
        request: StandardCashierRequest
    ) {
        try {
            val event = BasePointUbtEvent("openResult_stlbalance_signresult", "platform")
            event.putParam("openStatus", if (success) 1 else 0)
            if (!request.payList.isNullOrEmpty()) {
                event.putParam("order_voucher_no", request.payList!![0].guid)
                event.putParam("business_trade_no", request.payList!![0].orderId)
            }
            event.putParam("businessType", request.businessType)
            event.putParam("order_amount", request.payMoney)
            // A null balance is sent as "".
            event.putParam("user_balance", accountBalance.orEmpty())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            // Failures are printed and not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * Records one hybrid-page payment function call. The business type and scene are added only
     * when non-null and non-empty.
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any?>?
    ) {
        try {
            val event = BasePointUbtEvent("triggerExpose_hybirdPayFunc", "platform")
            event.putParam("techStack", techStack)
            businessType?.apply { if (isNotEmpty()) event.putParam("businessType", this) }
            businessScene?.apply { if (isNotEmpty()) event.putParam("business_operate_code", this) }
            event.putParam("funcName", funcName)
            // Extra values are sent as a single JSON string rather than as separate params.
            extra?.apply { event.putParam("extra", JsonUtils.toJson(this)) }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records a request for payment info. choosePayChannel is null when no bean is given, and
     * channelCode is passed through as supplied.
     */
    fun trackGetPayMsg(
        request: StandardCashierRequest,
        channelCode: String,
        payTypeBean: PayTypeBean?
    ) {
        try {
            val event = BasePointUbtEvent("triggerExpose_getPayMsg", "platform")
            event.putParam("businessType", request.businessType)
            event.putParam("business_operate_code", request.businessScene)
            event.putParam("choosePayChannel", payTypeBean?.payChannel)
            event.putParam("channelCode", channelCode)
            if (!request.payList.isNullOrEmpty()) {
                event.putParam("order_voucher_no", request.payList!![0].guid)
                event.putParam("business_trade_no", request.payList!![0].orderId)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a failed channel-list request as a view of an error page, with the numeric code
     * turned into a string.
     */
    @JvmStatic
    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) {
        try {
            val event = PageViewEvent("platform", "PaymentError")
            event.putBusinessInfo("ApiName", "com.alphapay.getPayChannel")
            event.putBusinessInfo("ErrorCode", code.toString())
            event.putBusinessInfo("ErrorMsg", msg)
            event.putBusinessInfo("business_line_code", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            // fund_channels is always sent as an empty string.
            event.putBusinessInfo("fund_channels", "")
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Records one result-polling summary with no try/catch. All values are passed through
     * unchanged, including the poll count as an Int.
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        val event = BasePointUbtEvent("PaymentResultinquire", "platform")
        event.putParam("callduration", requestTime)
        event.putParam("callresult", callResult)
        event.putParam("Pollingtimes", requestCount)
        event.putParam("channel_code", channelCode)
        event.putParam("action", action)
        HiUBT.getInstance().track(event)
    }
}
