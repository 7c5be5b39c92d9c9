/*
 * Static entry points for payment and contract signing. Cashier methods build a
 * StandardCashierRequest and show a StandardCashierDialogHelper on the main thread. Payment calls
 * without a dialog go straight to HBPayCore. Each signing call builds a fresh SignContractManager,
 * sets its data and listener, then starts one flow. init stores the config in InitDataHolder,
 * which queryBalance and the location defaults of the deprecated payWith* methods read, so it has
 * to run before them. Results reach callers only through the listener or callback they pass.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import android.os.Looper

import com.cytavel.allpay.agentpay.HBPayCore
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.IBalanceListener
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.StandardCashierDialogHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.IAccountListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.allpay.utils.PayDebugTool

object HelloAllPay {

    /**
     * 启动冻结签约
     * @param context Activity
     * @param freezeModel 冻结信息
     * @param listener 签约结果回调
     */
    @JvmStatic
    fun startFreezeSign(context: Activity, freezeModel: FreezeModel, listener: OnSignResultListener) {
        // A new manager is built on each call. The listener is set before authFreeze starts the
        // flow, so the result has somewhere to go.
        val manager = SignContractManager(context)
        manager.setListener(listener)
        manager.authFreeze(freezeModel)
    }

    /**
     * 聚合支付接口，在主线程展示标准收银台
     * @param context Activity
     * @param allPayCoreModel 支付model
     * @param listener 支付结果回调
     */
    @JvmStatic
    fun createAllPay(context: Activity, allPayCoreModel: AllPayCoreModel, listener: AggregateResultListener) {
        // The dialog is shown on the main thread. Called from another thread, this method returns
        // before the block runs.
        runOnMainThread(context) {
            // The optional channel setting is sent as a JSON string. A null setting becomes the
            // empty string.
            val defaultChannelSetting = if (allPayCoreModel.defaultChannelSetting != null) {
                JsonUtils.toJson(allPayCoreModel.defaultChannelSetting!!)
            } else {
                ""
            }
            // 调试工具返回 -1 时不覆盖推荐协议
            val payRecommend = PayDebugTool.getPayRecommend(context)
            // This writes into the caller's model, so the debug value stays on that object. For
            // example, a debug value of 2 sets recommendAgreement to 2, and 2 is then copied into
            // the request.
            if (payRecommend != -1) allPayCoreModel.recommendAgreement = payRecommend

            // Unlike showNewPayDialog, this request carries title, subtitle, page id, channel
            // setting and recommend agreement, and leaves creditModel at the request's own
            // default.
            StandardCashierDialogHelper(
                context,
                StandardCashierRequest().apply {
                    businessType = allPayCoreModel.businessType
                    businessScene = allPayCoreModel.businessScene
                    payMoney = allPayCoreModel.payMoney
                    payList = allPayCoreModel.orderInfoBean
                    needSpecialPay = allPayCoreModel.needSpecialPay
                    adCode = allPayCoreModel.adCode
                    cityCode = allPayCoreModel.cityCode
                    paramsExt = allPayCoreModel.extras
                    this.defaultChannelSetting = defaultChannelSetting
                    this.title = allPayCoreModel.title
                    this.subTitle = allPayCoreModel.subTitle
                    this.frontPageId = allPayCoreModel.frontPageId
                    // A null recommendAgreement is sent as 0.
                    this.recommendAgreement = allPayCoreModel.recommendAgreement ?: 0
                }
            ).setListener(listener).show()
        }
    }

    /**
     * 同 [createAllPay]，以 [PayResultDetailCallback] 接收结果
     * @param context Activity
     * @param allPayCoreModel 支付model
     * @param callback 支付结果回调
     */
    @JvmStatic
    fun createAllPayWithCallback(context: Activity, allPayCoreModel: AllPayCoreModel, callback: PayResultDetailCallback) {
        // This compiles because a PayResultDetailCallback is accepted where an
        // AggregateResultListener is expected. The flow is the same as createAllPay.
        return createAllPay(context, allPayCoreModel, callback)
    }

    /**
     * 根据签约信息进行第三方支付
     * @param context 上下文环境
     * @param payWithSignModel 用户的签约信息，渠道信息
     * @param listener 支付方式的回调
     */
    @JvmStatic
    @Deprecated("使用 payWithSign 传入PayWithSignModelV2")
    fun payWithSign(context: Activity, payWithSignModel: PayWithSignModel, listener: AggregateResultListener) {
        // Passed straight to HBPayCore on the caller's thread, with no main-thread switch here.
        HBPayCore.payWithSign(context, payWithSignModel, listener)
    }

    /**
     * 根据签约信息进行第三方支付
     * @param context 上下文环境
     * @param payWithSignModel 用户的签约信息，渠道信息
     * @param listener 支付方式的回调
     */
    @JvmStatic
    fun payWithSignV2(context: Activity, payWithSignModel: PayWithSignModelV2, listener: AggregateResultListener) {
        HBPayCore.payWithSignV2(context, payWithSignModel, listener)
    }

    /**
     * 无 UI 支付接口
     * @param context Activity
     * @param listener AggregateResultListener
     */
    @JvmStatic
    fun payWithoutUI(context: Activity, payWithoutUIModel: PayWithoutUIModel, listener: AggregateResultListener) {
        // Like payWithSign, this delegates to HBPayCore without switching threads.
        HBPayCore.payWithoutUI(context, payWithoutUIModel, listener)
    }

    /**
     * 芝麻代扣签约
     * @param context Activity
     */
    @JvmStatic
    fun signZhiMaPayAfterUse(
            context: Activity,
            createOrderOfZmPau: CreateOrderOfZhiMaPayAfterUseBean,
            onSignResultListener: OnSignResultListener
    ) {
        // The Zhima order must be set before startApsoSign, which starts the flow with it.
        val manager = SignContractManager(context)
        manager.setZhimaOrder(createOrderOfZmPau)
        manager.setListener(onSignResultListener)
        manager.startApsoSign()
    }

    /**
     * 启动签约
     * @param context
     * @param signContractBean 签约信息
     * @param onSignResultListener 接口回调
     */
    @JvmStatic
    fun signContract(context: Activity, signContractBean: SignContractBean, onSignResultListener: OnSignResultListener) {
        val manager = SignContractManager(context)
        // The contract data and listener are both set before signPfp starts the signing.
        manager.setSignContract(signContractBean)
        manager.setListener(onSignResultListener)
        manager.signPfp()
    }

    /**
     * 启动解签约
     * @param context
     * @param unSignContractBean 解约信息
     * @param onSignResultListener 结果回调
     */
    @JvmStatic
    fun unsignContract(context: Activity, unSignContractBean: UnSignContractBean, onSignResultListener: OnSignResultListener) {
        val manager = SignContractManager(context)
        // The unsign data is set before unSignPfp starts the flow, as with signContract.
        manager.setUnSignContract(unSignContractBean)
        manager.setListener(onSignResultListener)
        manager.unSignPfp()
    }


    /**
     * 通过 actionOrigin 发起签约
     * @param context
     * @param actionOrigin 签约来源
     * @param onSignResultListener 结果回调
     */
    @JvmStatic
    fun signByAction(context: Activity, actionOrigin: String, onSignResultListener: OnSignResultListener) {
        val manager = SignContractManager(context)
        manager.setListener(onSignResultListener)
        // The settle-balance model carries only actionOrigin. Its other fields keep their
        // defaults.
        manager.signBalance(SettleBalanceSignModel().also { it.actionOrigin = actionOrigin })
    }


    /**
     * 创建订单（及支付）
     * @param context Activity
     * @param businessType 业务类型
     * @param businessScene 业务码
     * @param payMoney 支付金额
     * @param orderInfoBean 订单信息
     * @param makeChannelRecommend 默认为 false
     * @param adCode 默认取初始化配置中的位置信息
     * @param cityCode 默认取初始化配置中的位置信息
     * @param listener 支付等最终的回调
     */
    @JvmStatic
    @Deprecated("即将不再支持本方法，请使用createAllPay方法")
    fun payWithOrder(
            context: Activity,
            businessType: String,
            businessScene: String,
            payMoney: String,
            orderInfoBean: OrderInfoBean,
            makeChannelRecommend: Boolean? = false,
            adCode: String? = InitDataHolder.config?.locationInfo?.adCode,
            cityCode: String? = InitDataHolder.config?.locationInfo?.cityCode,
            listener: AggregateResultListener
    ) {
        // The single order is wrapped in a one-item list so it takes the same path as payWithList.
        val payList = ArrayList<OrderInfoBean>().also {
            it.add(orderInfoBean)
        }

        // makeChannelRecommend fills the needSpecialPay position of showNewPayDialog.
        showNewPayDialog(context, businessType, businessScene, payMoney, payList, makeChannelRecommend, adCode, cityCode, listener)
    }

    /**
     * 信用模式支付
     * @param context Activity
     * @param businessType 业务类型
     * @param signChannel 签约渠道
     * @param creditModel 信用支付模式
     * @param payMoney 支付金额
     * @param payList 订单信息列表
     * @param listener 支付等最终的回调
     */
    @JvmStatic
    @Deprecated("")
    fun payWithCredit(
            context: Activity,
            businessType: String,
            signChannel: String,
            creditModel: String,
            payMoney: String,
            payList: List<OrderInfoBean>,
            listener: AggregateResultListener
    ) {
        // Delegated to HBPayCore with all arguments unchanged and no main-thread switch.
        HBPayCore.payWithCredit(context, businessType, signChannel, creditModel, payMoney, payList, listener)
    }

    /**
     * 创建订单（及支付）
     * @param context Activity
     * @param businessType 业务类型
     * @param businessScene 业务码
     * @param payMoney 支付金额
     * @param payList 订单信息列表
     * @param needSpecialPay 默认为 false
     * @param adCode 默认取初始化配置中的位置信息
     * @param cityCode 默认取初始化配置中的位置信息
     * @param listener 支付等最终的回调
     */
    @JvmStatic
    @Deprecated("即将不再支持本方法，请使用createAllPay方法")
    fun payWithList(
            context: Activity,
            businessType: String,
            businessScene: String,
            payMoney: String,
            payList: List<OrderInfoBean>,
            needSpecialPay: Boolean? = false,
            adCode: String? = InitDataHolder.config?.locationInfo?.adCode,
            cityCode: String? = InitDataHolder.config?.locationInfo?.cityCode,
            listener: AggregateResultListener
    ) {
        // The default adCode and cityCode are read from InitDataHolder on each call. Before init,
        // or without location info, they are null.
        showNewPayDialog(context, businessType, businessScene, payMoney, payList, needSpecialPay, adCode, cityCode, listener)
    }

    /**
     * 创建订单（及支付），needSpecialPay 固定为 false
     * @param context Activity
     * @param businessType 业务类型
     * @param businessScene 业务码
     * @param payMoney 支付金额
     * @param payList 订单信息列表
     * @param adCode 默认取初始化配置中的位置信息
     * @param cityCode 默认取初始化配置中的位置信息
     * @param listener 支付等最终的回调
     */
    @JvmStatic
    @Deprecated("即将不再支持本方法，请使用createAllPay方法")
    fun payWithListAndChannel(
            context: Activity,
            businessType: String,
            businessScene: String,
            payMoney: String,
            payList: List<OrderInfoBean>,
            adCode: String? = InitDataHolder.config?.locationInfo?.adCode,
            cityCode: String? = InitDataHolder.config?.locationInfo?.cityCode,
            listener: AggregateResultListener
    ) {
        // needSpecialPay is always false here. The other arguments pass through unchanged.
        payWithList(context, businessType, businessScene, payMoney, payList, false, adCode, cityCode, listener)
    }

    @JvmStatic
    fun init(context: Context, helloAllPayConfig: AllPayConfig) {
        // Only stores the config. Later calls read InitDataHolder.config each time, so calling
        // init again affects only calls made after it.
        InitDataHolder.config = helloAllPayConfig
    }

    /**
     * 查询钱包余额，未配置余额信息时回调 -1006
     */
    @JvmStatic
    fun queryBalance(iAccountListener: IAccountListener) {
        // A null config or a config without balanceInfo leads here. For example, calling
        // queryBalance before init gives onFailed(-1006, "").
        if (InitDataHolder.config?.balanceInfo == null) {
            iAccountListener.onFailed(-1006, "")
        }
        // When balanceInfo is null, this safe call does nothing, so the caller gets only the -1006
        // callback above.
        InitDataHolder.config?.balanceInfo?.setBalanceListener(object : IBalanceListener {
            override fun onSuccess(balance: String) {
                // The balance string is forwarded unchanged.
                iAccountListener.onSuccess(balance)
            }

            override fun onFailed(code: Int, msg: String) {
                // Failures keep the code and message given by balanceInfo.
                iAccountListener.onFailed(code, msg)
            }
        })
    }

    /** Closes the cashier dialog that the page with this hashCode shows, if any, then calls back. */
    fun closePayingDialog(activityHashCode: Int, callback: () -> Unit) {
        // showing maps an Activity hash code to its dialog. With no entry, nothing is dismissed,
        // but the callback still runs.
        StandardCashierDialogHelper.showing[activityHashCode]?.dismiss()
        // Runs right after dismiss, on the calling thread. There is no @JvmStatic here, so Java
        // callers reach it through HelloAllPay.INSTANCE.
        callback()
    }

    private fun runOnMainThread(activity: Activity, function: () -> Unit) {
        // The current thread is compared with the main looper's thread to decide whether to run
        // now or post.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // Already on the main thread, so the block runs synchronously before this method
            // returns.
            function()
        } else {
            // On another thread, runOnUiThread posts the block to the Activity's main thread, so
            // it runs later.
            activity.runOnUiThread { function() }
        }
    }

    /**
     * Shared by the deprecated payWithOrder and payWithList paths. Fields that are not set here
     * keep the request's defaults.
     */
    private fun showNewPayDialog(activity: Activity, businessType: String, businessScene: String, payMoney: String,
                                 payList: List<OrderInfoBean>, needSpecialPay: Boolean?, adCode: String?,
                                 cityCode: String?, listener: AggregateResultListener) {
        runOnMainThread(activity) {
            StandardCashierDialogHelper(
                    activity,
                    StandardCashierRequest().apply {
                        this.businessType = businessType
                        this.businessScene = businessScene
                        this.payMoney = payMoney
                        this.payList = payList
                        this.needSpecialPay = needSpecialPay
                        this.adCode = adCode
                        this.cityCode = cityCode
                        // These paths always send creditModel "normal". createAllPay does not set
                        // this field.
                        this.creditModel = "normal"
                    }
            ).setListener(listener).show()
        }
    }
}
