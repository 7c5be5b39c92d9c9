/*
 * Prepares pre-cashier channel data: builds the channel-list request, picks a default channel from
 * the response or builds an Alipay/WeChat fallback, and later splits channels into shown and
 * folded groups around the selection. Selection lives as mutable flags on the PayTypeBean objects
 * themselves (isCheck on channels and sub-channels, selected on instalment entries), so each
 * method here reads or rewrites those shared flags in place. chooseDefaultChannel works on a
 * freshly loaded list, while classifyChannels runs syncCheckStates first so the flags match the
 * selected channel before grouping, and findCheckedIndex reads whatever flags remain.
 */
package com.cytavel.allpay.precashier.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.utils.AliMiniProgramDebugTool
import com.cytavel.allpay.utils.SystemUtils
import com.cytavel.allpay.utils.WXMiniProgramDebugTool

internal object PreCashierDataHelper {

    // 选出默认渠道：余额不足的余额渠道跳过，花呗渠道默认选中首个分期，有子渠道的选中首个子渠道。
    @JvmStatic
    fun chooseDefaultChannel(
        context: Activity,
        availableAmount: String?,
        data: PayTypeData
    ): PreCashierChannelDataResult? {
        // A null or empty list yields null rather than a result, so callers must handle having no
        // default.
        val channelList = data.channelList
        if (channelList.isNullOrEmpty()) {
            return null
        }
        resolveChannelNames(context, channelList)
        // Positions record each channel's list index before any selection is applied, e.g. the
        // third channel gets 2.
        channelList.forEachIndexed { index, payTypeBean ->
            payTypeBean.position = index
        }
        var defaultChannel: PayTypeBean? = null
        // Only underfunded balance channels let the loop continue; the first non-balance channel
        // always ends it, so with [balance lacking funds, WeChat] WeChat becomes the default, and
        // a list of only underfunded balance channels yields null.
        for (payTypeBean in channelList) {
            val balanceChannel = payTypeBean.isBalanceChannel
            if (balanceChannel) {
                // A null available amount is checked as "0".
                if (payTypeBean.isBalanceEnough(availableAmount ?: "0")) {
                    defaultChannel = payTypeBean
                    payTypeBean.isCheck = true
                    break
                }
                // Explicitly unchecked so an underfunded balance channel does not show as
                // selected.
                payTypeBean.isCheck = false
            } else {
                val fqInfos = payTypeBean.fqInfos
                if (!fqInfos.isNullOrEmpty()) {
                    defaultChannel = payTypeBean
                    payTypeBean.isCheck = true
                    fqInfos[0].selected = true
                    break
                }
                val subChannelList = payTypeBean.subChannelList
                if (!subChannelList.isNullOrEmpty()) {
                    defaultChannel = payTypeBean
                    // Only the first sub-channel is checked here and the parent's isCheck is left
                    // as it was; findCheckedIndex still maps that sub-channel to the parent's
                    // index.
                    subChannelList[0].isCheck = true
                    break
                }
                defaultChannel = payTypeBean
                payTypeBean.isCheck = true
                break
            }
        }
        if (defaultChannel != null) {
            val result = PreCashierChannelDataResult()
            result.selectedChannel = defaultChannel
            result.payChannelData = data
            return result
        }
        return null
    }

    // 生成默认的支付宝/微信渠道列表与样式。
    @JvmStatic
    fun buildDefaultChannelResult(callPageId: String?): PreCashierChannelDataResult {
        // A missing link anywhere in this chain leaves clientStyles null, so clientStyle ends up
        // null and the result fails isAvailable.
        val paySwitchConfig = InitDataHolder.getAllPayConfig()?.paySwitchConfig
        val payWithSignHandler = paySwitchConfig?.payWithSignHandler
        val clientStyles = payWithSignHandler?.getChannelParams()
        val aliChannel = PayTypeBean().apply {
            isCheck = true
            channelCode = PayTypeEnum.ALI_PAY.getChannelCode()
            checkFold = false
            payChannel = PayTypeEnum.ALI_PAY.getPayTypeName()
            position = 0
            icon = "https://cdn.example/channel_001.png"
        }
        // WeChat is marked checkFold, so classifyChannels puts it in the folded group unless it is
        // selected.
        val wxChannel = PayTypeBean().apply {
            channelCode = PayTypeEnum.WECHAT_PAY.getChannelCode()
            checkFold = true
            payChannel = PayTypeEnum.WECHAT_PAY.getPayTypeName()
            position = 1
            icon = "https://cdn.example/channel_002.png"
        }
        val channelList = ArrayList<PayTypeBean>().apply {
            add(aliChannel)
            add(wxChannel)
        }
        // A null or empty callPageId looks up the "default" key; otherwise the page id is the key,
        // with no fallback to "default" when that key is absent.
        val clientStyle = if (callPageId.isNullOrEmpty()) {
            clientStyles?.get("default")
        } else {
            clientStyles?.get(callPageId)
        }
        return PreCashierChannelDataResult().apply {
            selectedChannel = aliChannel
            payChannelData = PayTypeData().apply {
                this.channelList = channelList
                this.clientStyle = clientStyle
            }
        }
    }

    // 非生产环境下，按小程序信息替换渠道展示名称。
    private fun resolveChannelNames(context: Context, channelList: List<PayTypeBean>) {
        // A missing config counts as production, so names are replaced only when enabled is
        // explicitly false.
        val debug = InitDataHolder.getAllPayConfig()?.enabled == false
        if (!debug) {
            return
        }
        channelList.forEach {
            val userName = it.userName
            if (!userName.isNullOrEmpty()) {
                // When a channel has both a userName and an indirect app id, the Alipay name set
                // below overwrites this WeChat name.
                it.payChannel = WXMiniProgramDebugTool.getAppName(context, it.channelCode)
            }
            if (!it.indirectAppId.isNullOrEmpty() ||
                it.channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.getChannelCode()
            ) {
                it.payChannel = AliMiniProgramDebugTool.getAppName(it.channelCode)
            }
        }
    }

    // 按选中渠道同步列表中各渠道、子渠道与花呗分期的选中状态。
    private fun syncCheckStates(selectedChannel: PayTypeBean, channelList: List<PayTypeBean>) {
        val channelCode = selectedChannel.channelCode
        // Without a selected channel code nothing is changed, so the previous flags stay as they
        // were.
        if (TextUtils.isEmpty(channelCode)) return

        for (payChannel in channelList) {
            if (channelCode == payChannel.channelCode) {
                val payChannelSubChannelList = payChannel.subChannelList
                val selectedSubChannelList = selectedChannel.subChannelList
                // If either side lacks sub-channels the match is treated as a plain channel: the
                // parent is checked and only the instalment choice is copied over.
                if (payChannelSubChannelList.isNullOrEmpty() || selectedSubChannelList.isNullOrEmpty()) {
                    payChannel.isCheck = true
                    val payChannelFqInfos = payChannel.fqInfos
                    val selectedFqInfos = selectedChannel.fqInfos
                    if (!payChannelFqInfos.isNullOrEmpty() && !selectedFqInfos.isNullOrEmpty()) {
                        // Instalments are matched by fqNum, e.g. if the selected copy has the
                        // entry with fqNum "6" selected, only list entries with fqNum "6" stay
                        // selected; with no selected entry the list's instalment flags are left
                        // untouched.
                        val selectedHuabeiNum =
                            selectedFqInfos.firstOrNull { it.selected == true }?.fqNum
                        if (!TextUtils.isEmpty(selectedHuabeiNum)) {
                            payChannelFqInfos.forEach { fortune ->
                                fortune.selected = fortune.fqNum == selectedHuabeiNum
                            }
                        }
                    }
                } else {
                    val selectedSubChannelCode =
                        selectedSubChannelList.firstOrNull { it.isCheck || it.selected }?.channelCode
                    var hasSubCheck = false
                    // If no chosen sub-channel code is found, the sub-channel flags keep their old
                    // values, yet the parent is still unchecked and subChannelShow becomes false.
                    if (!TextUtils.isEmpty(selectedSubChannelCode)) {
                        payChannelSubChannelList.forEach { subChannel ->
                            if (subChannel.channelCode == selectedSubChannelCode) {
                                hasSubCheck = true
                                subChannel.isCheck = true
                            } else {
                                subChannel.isCheck = false
                            }
                        }
                    }
                    // For channels with sub-channels the selection is carried by the sub-channel
                    // rather than the parent, as chooseDefaultChannel also marks it.
                    payChannel.isCheck = false
                    payChannel.subChannelShow = hasSubCheck
                }
            } else {
                // Each non-matching channel is cleared along with its sub-channels and
                // instalments, so only channels sharing the selected code keep any selection.
                payChannel.isCheck = false
                val payChannelSubChannelList = payChannel.subChannelList
                val payChannelFqInfos = payChannel.fqInfos
                if (!payChannelSubChannelList.isNullOrEmpty()) {
                    payChannelSubChannelList.forEach { subChannel ->
                        subChannel.isCheck = false
                    }
                }
                if (!payChannelFqInfos.isNullOrEmpty()) {
                    payChannelFqInfos.forEach { fortune ->
                        fortune.selected = false
                    }
                }
            }
        }
    }

    // 计算当前选中渠道在列表中的索引（含子渠道选中的情况）。
    fun findCheckedIndex(channelList: List<PayTypeBean>): Int {
        // Returns the first index whose channel or any of its sub-channels is checked, e.g. 1 when
        // only a sub-channel of the second channel is checked, and -1 when nothing is checked.
        channelList.forEachIndexed { index, payTypeBean ->
            if (payTypeBean.isCheck) {
                return index
            }
            val subChannelList = payTypeBean.subChannelList
            if (!subChannelList.isNullOrEmpty()) {
                subChannelList.firstOrNull { it.isCheck }?.let {
                    return index
                }
            }
        }
        return -1
    }

    // 构建渠道查询请求体。
    fun buildPayTypeRequest(
        context: Activity,
        model: PreCashierRequest
    ): NewPayTypeListRequest {
        return NewPayTypeListRequest().apply {
            businessType = model.businessType
            scene = model.scene
            clientStyleType = model.clientStyleType
            payProjectGuid = model.payProjectGuid
            orders = model.orders
            orderId = model.orderId
            // These are null-safe reads, so a missing config or location info sends null codes.
            adCode = InitDataHolder.getAllPayConfig()?.locationInfo?.getAdCode()
            cityCode = InitDataHolder.getAllPayConfig()?.locationInfo?.getCityCode()
            currentSdkVersion = PayDataHolder.sdkVersion
            actionOrigin = "PreCashier"
            amount = model.amount
            // The installed state is sent as the string "1" or "0".
            alipayInstallFlag = if (SystemUtils.isAlipayInstalled(context)) "1" else "0"
        }
    }

    /**
     * Appends to showList and foldList without clearing them first, except when a channel forces
     * the show-all case, where both are cleared and showList receives the whole channelList.
     */
    fun classifyChannels(
        context: Activity,
        selectedChannel: PayTypeBean,
        channelList: List<PayTypeBean>,
        showList: MutableList<PayTypeBean>,
        foldList: MutableList<PayTypeBean>,
        payMoney: String,
    ) {
        // 先按选中渠道同步 channelList 中的选中状态。
        syncCheckStates(selectedChannel, channelList)

        for (item in channelList) {
            // Runs after syncing, so a checked balance channel that cannot cover payMoney is
            // unchecked before grouping and cannot trigger the show-all case through its own
            // check.
            if (item.isBalanceChannel && item.isCheck && !item.isBalanceEnough(payMoney)) {
                item.isCheck = false
            }
            // 折叠渠道被选中或有子渠道选中时，全部渠道都展示在外面
            val shouldShowOutside = (item.checkFold && item.isCheck)
                    || item.subChannelList?.firstOrNull { it.isCheck || it.selected } != null

            // Example: with [A, B folded, C folded and checked], A goes to showList and B to
            // foldList, then C clears both and showList becomes A, B, C with foldList empty.
            if (shouldShowOutside) {
                showList.clear()
                foldList.clear()
                showList.addAll(channelList)
                // Stopping here keeps later items from being appended a second time after
                // channelList was copied in whole.
                break
            } else {
                if (item.checkFold) {
                    foldList.add(item)
                } else {
                    showList.add(item)
                }
            }
        }
    }

}
