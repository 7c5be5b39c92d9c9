/*
 * Decides which pay channels a cashier screen shows and which one starts selected, working only on
 * PayTypeBean flags and two lists owned by the caller. setupPayTypes reads the default channel and
 * instalment number from extraInfos. It falls back to a fixed two-entry list when no channels
 * arrive; otherwise it passes the channels to updatePayTypeSelection. That method picks a
 * selection in order: the caller's previous choice, then the configured default, then a
 * balance-first rule. splitPayTypeList then places the same bean objects into the show and fold
 * lists, mutating isCheck, selected, subChannelShow and position in place. findCheckedIndex and
 * findCheckedBean later read those flags back.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.AliMiniProgramDebugTool
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.allpay.utils.PayNumUtils
import com.cytavel.allpay.utils.WXMiniProgramDebugTool
import java.math.BigDecimal
import org.json.JSONObject

object PayChannelDataTransfer {

    /** 从花呗分期列表中获取被选中的花呗分期 */
    @JvmStatic
    fun findSelectedHuaBei(fqInfos: List<HuaBeiInfoBean>?): HuaBeiInfoBean? {
        // Returns the first entry whose selected is exactly true; a null list, an empty list or
        // entries with a null selected all give null.
        return fqInfos?.firstOrNull { it.selected == true }
    }

    /** 将默认渠道配置封装为以 defaultChannelSetting 为键的 Map */
    @JvmStatic
    fun buildDefaultChannelSetting(defaultChannelSetting: String): Map<String, String> {
        // The JSONObject constructor throws on malformed input, and nothing here catches it,
        // unlike parseDefaultChannel.
        val json = JSONObject(defaultChannelSetting)
        val params = HashMap<String, String>()
        val settings = HashMap<String, String>()
        settings["defaultChannel"] = json.optString("defaultChannel")
        settings["defaultScheme"] = json.optString("defaultScheme")
        // The value is a re-serialised JSON object holding only the two keys, and it is the same
        // shape parseDefaultChannel reads back under the same map key.
        params["defaultChannelSetting"] = JsonUtils.toJson(settings)
        return params
    }

    /**
     * 从 extraInfos 的 defaultChannelSetting 解析默认渠道与默认分期数
     */
    @JvmStatic
    fun parseDefaultChannel(extraInfos: Map<String, String>?): Pair<String, String> {
        var defaultPayCode = ""
        var defaultFqNum = ""
        if (extraInfos != null) {
            val defaultChannelSetting = extraInfos["defaultChannelSetting"]
            if (!defaultChannelSetting.isNullOrEmpty()) {
                try {
                    // Example: {"defaultChannel":"X","defaultScheme":"3"} gives ("X","3");
                    // optString yields an empty string for a missing key.
                    val setting = JSONObject(defaultChannelSetting)
                    defaultPayCode = setting.optString("defaultChannel")
                    defaultFqNum = setting.optString("defaultScheme")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Null extraInfos, a missing or empty entry, or unparsable JSON all return a pair of empty
        // strings, which selectChannelByCode treats as "no default".
        return Pair(defaultPayCode, defaultFqNum)
    }

    /**
     * 初始化并设置渠道列表（纯数据层），写入 showPayType / foldPayTypeList // 渠道为空时走兜底路径
     */
    @JvmStatic
    fun setupPayTypes(
        context: Context,
        data: PayTypeData,
        showPayType: MutableList<PayTypeBean>,
        foldPayTypeList: MutableList<PayTypeBean>,
        payMoney: String,
        isSwitch: Boolean = false,
        checkedBean: PayTypeBean? = null
    ) {
        val (defaultPayCode, defaultFqNum) = parseDefaultChannel(data.extraInfos)
        val channelList = data.channelList
        // Only the fallback path clears the output lists; the non-empty path appends to whatever
        // they already hold.
        if (channelList.isNullOrEmpty()) {
            //兜底方案
            addDefaultPayTypes(showPayType, foldPayTypeList)
        } else {
            // Renaming runs before selection, so the selection logic and the lists see the
            // replaced payChannel names.
            applyDebugChannels(context, channelList)
            updatePayTypeSelection(
                channelList, showPayType, foldPayTypeList, payMoney,
                defaultPayCode, defaultFqNum, data.defaultAutoPaySwitch,
                isSwitch, checkedBean
            )
        }
    }

    /** Debug 模式下用小程序调试工具注入渠道名 */
    private fun applyDebugChannels(context: Context, channels: List<PayTypeBean>?) {
        val config = InitDataHolder.config
        // Runs only when a config exists and its enabled flag is false.
        if (config != null && !config.enabled && channels != null) {
            for (bean in channels) {
                if (!bean.userName.isNullOrEmpty()) {
                    bean.payChannel = WXMiniProgramDebugTool.getAppName(context, bean.channelCode)
                }
                // This check runs after the userName check, so a bean matching both ends up with
                // the name from AliMiniProgramDebugTool.
                if (!bean.indirectAppId.isNullOrEmpty() || bean.channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode) {
                    bean.payChannel = AliMiniProgramDebugTool.getAppName(bean.channelCode)
                }
            }
        }
    }

    /** 清空底部固定区已选中状态 */
    @JvmStatic
    fun clearFooterChecks(mAdapter: HelloPayTypeAdapter, payTypeList: MutableList<PayTypeBean>?) {
        // Beans are unchecked only when the adapter has at least one footer view; sub-channel
        // isCheck flags are left untouched.
        if (mAdapter.footerLayoutCount > 0 && payTypeList != null) {
            for (bean in payTypeList) {
                if (bean.isCheck) {
                    bean.isCheck = false
                }
            }
        }
    }

    /** 按配置默认渠道设置选中状态（内部辅助方法） */
    @JvmStatic
    private fun selectChannelByCode(
        defaultPayCode: String?, payTypeList: List<PayTypeBean>,
        defaultFqNum: String?, payMoney: String?
    ): Pair<Boolean, Boolean> {
        var isFind = false
        var checkFold = false
        // A null or blank code skips the lookup entirely and reports not found, so the caller
        // falls back to the balance-first rule.
        if (!defaultPayCode.isNullOrBlank()) {
            val target = payTypeList.firstOrNull { it.channelCode == defaultPayCode }
            if (target != null) {
                // For a balance channel the target itself is not checked here;
                // selectBalanceChannel chooses from the list's first two entries. isFind is still
                // true even when a different channel ends up selected.
                if (target.isBalanceChannel) {
                    checkFold = selectBalanceChannel(payTypeList, payMoney)
                } else {
                    target.isCheck = true
                    checkFold = target.checkFold
                    if (!defaultFqNum.isNullOrBlank()) {
                        // Marks the instalment whose fqNum equals the configured scheme; if none
                        // matches, no instalment is selected.
                        target.fqInfos?.firstOrNull { defaultFqNum == it.fqNum }?.selected = true
                    }
                }
                isFind = true
            }
        }
        return Pair(isFind, checkFold)
    }

    /** 应用指定渠道为选中状态（内部辅助方法） */
    @JvmStatic
    private fun applyCheckedChannel(targetPayType: PayTypeBean, defaultFqNum: String?, payMoney: String?, payTypeList: List<PayTypeBean>) {
        // A channel with instalments is checked directly and the instalment carried over from the
        // previous selection is re-marked.
        if (!targetPayType.fqInfos.isNullOrEmpty()) {
            targetPayType.isCheck = true
            targetPayType.fqInfos?.firstOrNull { it.fqNum == defaultFqNum }?.selected = true
        } else if (targetPayType.isBalanceChannel && !targetPayType.isBalanceEnough(payMoney)) { //当前余额支付余额不足，切换成其他渠道默认选中
            // When the balance is short, the first list entry is chosen if it is not a balance
            // channel; otherwise the second entry is used. A one-entry balance-only list ends with
            // nothing checked.
            if (!payTypeList[0].isBalanceChannel) {
                payTypeList[0].isCheck = true
            } else if (payTypeList.size > 1) {
                val defaultPayType = payTypeList[1]
                if (defaultPayType.subChannelList.isNullOrEmpty()) {
                    if (!defaultPayType.fqInfos.isNullOrEmpty()) {
                        defaultPayType.fqInfos?.get(0)?.selected = true
                    }
                    defaultPayType.isCheck = true
                } else { //子渠道列表
                    defaultPayType.subChannelShow = true
                    defaultPayType.isCheck = false
                    defaultPayType.subChannelList?.get(0)?.isCheck = true
                }
            }
        } else {
            targetPayType.isCheck = true
        }
    }


    /**
     * 组装兜底渠道：支付宝/微信
     */
    @JvmStatic
    fun addDefaultPayTypes(showPayTypeList: MutableList<PayTypeBean>, foldPayTypeList: MutableList<PayTypeBean>) {
        // Both lists are emptied first, so the result is always exactly ALI_PAY shown and checked,
        // and WECHAT_PAY folded, at positions 0 and 1.
        showPayTypeList.clear()
        foldPayTypeList.clear()
        //支付宝放入展示列表，微信放入折叠列表
        val aliPayBean = PayTypeBean()
        aliPayBean.isCheck = true
        aliPayBean.channelCode = PayTypeEnum.ALI_PAY.channelCode
        aliPayBean.checkFold = false
        aliPayBean.payChannel = PayTypeEnum.ALI_PAY.payTypeName
        aliPayBean.position = 0
        aliPayBean.icon = "https://resource.cdn.example/channel_001.png"
        showPayTypeList.add(aliPayBean)
        val wxPayBean = PayTypeBean()
        wxPayBean.channelCode = PayTypeEnum.WECHAT_PAY.channelCode
        wxPayBean.checkFold = true
        wxPayBean.payChannel = PayTypeEnum.WECHAT_PAY.payTypeName
        wxPayBean.position = 1
        wxPayBean.icon = "https://resource.cdn.example/channel_002.png"
        foldPayTypeList.add(wxPayBean)
    }

    /**
     * 更新支付渠道列表的选中态与折叠态
     */
    @JvmStatic
    fun updatePayTypeSelection(
        payTypeList: List<PayTypeBean>,
        showPayTypeList: MutableList<PayTypeBean>,
        foldPayTypeList: MutableList<PayTypeBean>,
        payMoney: String,
        defaultPayCode: String = "",
        defaultFqNum: String = "",
        defaultAutoPaySwitch: Boolean = false,
        isSwitch: Boolean = false,
        checkedBean: PayTypeBean? = null
    ) {
        // Copying into a new list keeps the caller's list unchanged in order, although the beans
        // themselves are shared and mutated.
        val list = mutableListOf<PayTypeBean>()
        list.addAll(payTypeList)
        if (EmptyUtils.isEmpty(list)) {
            return
        }

        var checkedTargetBean: PayTypeBean? = null
        // A previous choice is matched first against top-level channels by channelCode.
        list.firstOrNull { it.channelCode == checkedBean?.channelCode }?.let {
            checkedTargetBean = it
        }

        // 遍历主渠道列表，查找匹配的子渠道
        if (checkedTargetBean == null) {
            // No break is used, so the last matching sub-channel wins. Every parent containing a
            // match gets subChannelShow set to true.
            for (channel in list) {
                channel.subChannelList?.let { subChannels ->
                    for (subChannel in subChannels) {
                        if (subChannel.channelCode == checkedBean?.channelCode) {
                            // 如果子渠道匹配，将其父渠道的 subChannelShow 设置为 true（没有展开的需要展开展示）
                            channel.subChannelShow = true
                            checkedTargetBean = subChannel
                        }
                    }
                }
            }
        }

        // 查找已选中的花呗支付期数
        val checkedHuaBei = findSelectedHuaBei(checkedBean?.fqInfos)

        // 第一步：选中默认渠道
        var needFoldList = false
        // Without a previous choice, the configured default is tried first. If it is absent from
        // the list, the balance-first rule decides and its checkFold result controls folding,
        // ignoring isSwitch.
        if (checkedTargetBean == null) { // 没有命中的渠道
            val (found, fold) = selectChannelByCode(defaultPayCode, list, defaultFqNum, payMoney)
            if (!found) {
                // 默认渠道对应渠道不在列表中，回退到余额优先策略
                needFoldList = selectBalanceChannel(list, payMoney)
                splitPayTypeList(list, showPayTypeList, foldPayTypeList, defaultAutoPaySwitch, needFoldList)
                return
            }
            // A folded default channel or a switch request both put every channel into the show
            // list so the selected one stays visible.
            needFoldList = fold || isSwitch
        } else {
            val targetPayType = checkedTargetBean!!
            applyCheckedChannel(targetPayType, checkedHuaBei?.fqNum, payMoney, list)
            // Same rule for a restored choice: folding is disabled when switching or when the
            // chosen channel normally sits in the fold list.
            needFoldList = isSwitch || targetPayType.checkFold
        }

        splitPayTypeList(list, showPayTypeList, foldPayTypeList, defaultAutoPaySwitch, needFoldList)
    }

    /** 将渠道列表按展示位置分配到 showPayTypeList / foldPayTypeList */
    @JvmStatic
    private fun splitPayTypeList(
        list: List<PayTypeBean>,
        showPayTypeList: MutableList<PayTypeBean>,
        foldPayTypeList: MutableList<PayTypeBean>,
        isSwitch: Boolean,
        needFoldList: Boolean
    ) {
        // Positions are the indexes in the full list, so a folded bean keeps its overall index,
        // not its index within foldPayTypeList.
        for (i in list.indices) {
            val payTypeBean = list[i]
            payTypeBean.position = i
            // The isSwitch parameter here receives defaultAutoPaySwitch from callers and is copied
            // to each bean unchanged.
            payTypeBean.switchStates = isSwitch
            // needFoldList true means the fold list stays empty; otherwise each bean goes by its
            // own checkFold flag.
            if (needFoldList) { //全部放入展示列表
                showPayTypeList.add(payTypeBean)
            } else if (payTypeBean.checkFold) {
                foldPayTypeList.add(payTypeBean)
            } else {
                showPayTypeList.add(payTypeBean)
            }
        }
    }

    /** 从渠道列表中查找被选中的渠道（含子渠道），返回其在主列表中的索引，未找到返回 -1 */
    @JvmStatic
    fun findCheckedIndex(list: List<PayTypeBean>): Int {
        for ((i, payTypeBean) in list.withIndex()) {
            if (payTypeBean.isCheck) {
                return i
            }
            // A checked sub-channel reports its parent's index. Example: [A, B with sub-channels
            // [b1 checked]] returns 1.
            if (payTypeBean.subChannelList?.firstOrNull { it.isCheck } != null) { //观察子渠道列表是否选中
                return i
            }
        }
        return -1
    }

    /**
     * Only the -1 sentinel from findCheckedIndex is rejected.
     */
    @JvmStatic
    fun isValidIndex(index: Int): Boolean = index != -1

    /**
     * 检查支付请求参数
     * @return true 表示参数非法，应终止支付
     */
    @JvmStatic
    fun isRequestInvalid(context: Activity, request: StandardCashierRequest): Boolean {
        // True when the activity is finishing or destroyed, or any of the four required fields is
        // empty.
        return context.isFinishing || context.isDestroyed
            || request.businessType.isEmpty()
            || request.businessScene.isEmpty()
            || request.payMoney.isEmpty()
            || request.payList.isNullOrEmpty()
    }

    /**
     * 检查支付提交参数
     * @return true 表示参数非法（提交失败），应终止支付
     */
    @JvmStatic
    fun isPayParamsInvalid(context: Activity, businessType: String, businessScene: String, payMoney: String, payList: MutableList<OrderInfoBean>): Boolean {
        return context.isFinishing || context.isDestroyed
            || businessType.isEmpty() || businessScene.isEmpty()
            || payMoney.isEmpty() || payList.isEmpty()
    }

    @JvmStatic
    fun isBalanceEnough2(payMoney: String, balance: String): Boolean {
        // Compares with BigDecimal, so balance "10.00" against payMoney "10" is enough. A
        // non-numeric payMoney, or a balance that fails to parse, returns false.
        return if (PayNumUtils.isNumber(payMoney)) {
            try {
                return BigDecimal(balance).compareTo(BigDecimal(payMoney)) >= 0
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        } else {
            return false
        }
    }

    /**
     * 余额优先的选中策略
     * 1. 余额充足时优先选余额
     * 2. 余额不足时自动切换到第二渠道
     * 3. 第二渠道有子渠道/花呗分期时自动选中首项
     */
    @JvmStatic
    private fun selectBalanceChannel(list: List<PayTypeBean>, payMoney: String?): Boolean {
        var checkFold = false
        var payType: PayTypeBean
        //余额充足 默认余额支付渠道
        if (list[0].isBalanceChannel) {
            if (list[0].isBalanceEnough(payMoney)) {
                payType = list[0]
                list[0].isCheck = true
                checkFold = payType.checkFold
            } else if (list.size >= 2) {
                payType = list[1]
                payType.isCheck = true
                checkFold = payType.checkFold
                // With sub-channels, the parent is unchecked again and its first sub-channel
                // becomes the selection, shown expanded. The returned checkFold still comes from
                // the parent.
                if (!payType.subChannelList.isNullOrEmpty()) {
                    payType.subChannelShow = true
                    payType.isCheck = false
                    payType.subChannelList?.get(0)?.isCheck = true
                }
                if (!payType.fqInfos.isNullOrEmpty()) {
                    payType?.fqInfos?.get(0)?.selected = true
                }
            }
        } else {
            // If the first entry is not a balance channel, it is selected using the same
            // sub-channel and instalment rules as the fallback above.
            payType = list[0]
            payType.isCheck = true
            checkFold = payType.checkFold
            if (!payType.subChannelList.isNullOrEmpty()) {
                payType.subChannelShow = true
                payType.isCheck = false
                payType.subChannelList?.get(0)?.isCheck = true
            }
            if (!payType.fqInfos.isNullOrEmpty()) {
                payType.fqInfos?.get(0)?.selected = true
            }
        }
        return checkFold
    }

    /** 查找展示/折叠列表中被选中的渠道，有子渠道时返回其中选中的子渠道 */
    @JvmStatic
    fun findCheckedBean(showPayTypeList: List<PayTypeBean>, foldPayTypeList: List<PayTypeBean>): PayTypeBean? {
        // The show list is searched before the fold list, and a bean counts as selected if it or
        // any of its sub-channels is checked.
        var checkedBean = showPayTypeList.firstOrNull { it.isCheck || it.subChannelList?.any { sub -> sub.isCheck } == true }
        if (checkedBean == null) {
            checkedBean = foldPayTypeList.firstOrNull { it.isCheck || it.subChannelList?.any { sub -> sub.isCheck } == true }
        }
        // For a parent with sub-channels, the checked sub-channel is returned instead. The result
        // is null if the parent itself was checked but none of its sub-channels are.
        if (checkedBean?.subChannelList?.isNotEmpty() == true) {
            checkedBean = checkedBean.subChannelList?.firstOrNull { it.isCheck }
        }
        return checkedBean
    }

    /**
     * 判断当前渠道是否在动态签约管控列表中，命中时延迟 2s 回调刷新
     */
    @JvmStatic
    fun scheduleReloadForChannel(channelCode: String, onReload: () -> Unit) {
        // An absent config, handler or key all collapse to an empty string, which skips the
        // reload.
        val signKey = InitDataHolder.config?.paySwitchConfig?.payWithSignHandler?.getSignKey().orEmpty()
        // 动态支付签约管控
        if (signKey.isNotEmpty()) {
            // The key is parsed as a JSON array of channel codes; the reload fires only on an
            // exact code match.
            val signKeyList = JsonUtils.parseList(signKey, String::class.java)
            if (signKeyList != null && signKeyList.contains(channelCode)) {
                // Posting to the main looper runs onReload on the UI thread after 2000 ms,
                // whatever thread called this.
                Handler(Looper.getMainLooper()).postDelayed({
                    onReload()
                }, 2000)
            }
        }
    }
}
