/*
 * Runs a cashier screen for settling unpaid orders: an order list, a payment-channel picker and a
 * sign-and-pay panel, all wired to a presenter that loads orders, keeps the chosen pay data and
 * performs payment. The presenter calls back through the View interface to request channels, show
 * orders and toggle loading indicators. Each channel-load result flows into updateDiscount, which
 * chooses between a plain total, a real amount, or a campaign display with a struck-through
 * original price. Signing a withholding agreement goes through a helper whose callbacks drive the
 * pay-loading overlay and may close the page. finish notifies and clears a shared static listener
 * and tracks the page exit.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.presenter.IUnpaidPresenter
import com.cytavel.unpaid.presenter.UnpaidPresenterImpl
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.utils.UnpaidUtils
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.unpiad_activity_container.*
import java.util.HashMap
import java.util.HashSet

class UnpaidOrderActivity : BaseActivity(), IUnpaidPresenter.View {

    companion object {

        /**
         * Lives in the companion, so every instance shares it. Whichever of finish or onDestroy
         * runs first notifies it and sets it to null, so one registered listener gets onDismiss at
         * most once through this class.
         */
        var dialogListener: IPayDialogListener? = null

        /**
         * From an Activity the screen opens in that activity's task. From any other context it
         * falls back to the application context, which Android only allows with
         * FLAG_ACTIVITY_NEW_TASK. Either way the info travels under the "unpaid" extra key.
         */
        fun start(context: Context, unPaidInfo: UnPaidInfo) {

            (context as? Activity)?.let { activity ->
                activity.startActivity(
                    Intent(
                        activity,
                        UnpaidOrderActivity::class.java
                    ).apply {
                        putExtra("unpaid", unPaidInfo)
                    }
                )
            } ?: kotlin.run {
                context.applicationContext.run {
                    startActivity(
                        Intent(
                            this,
                            UnpaidOrderActivity::class.java
                        ).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            putExtra("unpaid", unPaidInfo)
                        }
                    )
                }
            }
        }
    }

    private var loadingDialog: HMUILoadingDialog? = null

    private var immersionBar: ImmersionBar? = null

    /**
     * Created on the first read of presenter, not during construction, and UnpaidPresenterImpl
     * receives this activity both as context and as View; every later read returns the same
     * instance.
     */
    private val presenterLazy = lazy { UnpaidPresenterImpl(this, this) }
    private val presenter: IUnpaidPresenter get() = presenterLazy.value
    /**
     * Created in init, so showPayLoading and hidePayLoading do nothing before that point.
     */
    private var payLoading: PayLoading? = null

    //是否 需要上报UBT
    private var needReportUbt: Boolean = true

    override fun getContentView(): Int = R.layout.unpiad_activity_container

    override fun hasTransition() = false


    /**
     * Builds the request model from the presenter's arguments, registers the load and exposure
     * callbacks, and only then starts the load, so this load's result reaches the callbacks set
     * here.
     */
    override fun loadChannels(
        btnString: String?,
        useClientBizType: String?,
        scene: String?,
        amount: String?,
        orders: List<UnpaidOrder>?,
        displayMode: DisplayModeEnum?,
        isNetHasProduct: String,
        selectBundleSale: String,
        cllback: (() -> Unit)?
    ) {
        val model = ChannelViewRequestModel().apply {
            this.useClientBizType = useClientBizType
            this.businessType = btnString
            this.scene = scene
            this.amount = amount
            this.selectBundleSale = selectBundleSale
            // A null order list stays null. Missing guid, amount or businessType become empty
            // strings, orderId is always blank, and a missing type falls back to "1".
            this.orders = orders?.map { unpaid ->
                OrderInfoBean().apply {
                    this.guid = unpaid.guid ?: ""
                    this.orderId = ""
                    this.amount = unpaid.amount ?: ""
                    this.businessType = unpaid.businessType ?: ""
                    this.type = unpaid.type ?: "1"
                }
            }
            // isNetHasProduct is passed through as a string inside the extras map, not as a typed
            // field.
            this.extras = HashMap<String, Any>().apply {
                this["isNetHasProduct"] = isNetHasProduct
            }
        }
        payChannelView.setOnChannelLoadCallback(object : OnChannelLoadCallback {

            // Error code 4005 shows the message and then, one second later, reports the code to
            // UnpaidPayResultManager and closes the page. Any other code keeps the page open and
            // falls back to the original total through updateDiscount(null).
            override fun onLoadFail(errorCode: Int, msg: String) {
                // A late callback can arrive after the page started closing, and updating its
                // views or loading dialog then is skipped.
                if (isFinishing || isDestroyed) {
                    return
                }
                hideLoading()
                if (4005 == errorCode) {
                    showMessage(msg)
                    payChannelView?.postDelayed({
                        // The page may have closed during the one-second wait, so the check is
                        // repeated before reporting and finishing.
                        if (isFinishing || isDestroyed) {
                            return@postDelayed
                        }
                        UnpaidPayResultManager.getInstance().onPayResult(errorCode, msg)
                        finish()
                    }, 1000)
                } else {
                    updateDiscount(null)
                }
            }

            // A null payTypeData only hides the loading dialog and leaves the price display
            // unchanged. Non-null data is stored in the presenter before the display updates, so
            // pay and later tracking read the same data.
            override fun onLoadSuccess(payTypeData: PayTypeData?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                hideLoading()
                payTypeData?.run {
                    presenter.setPayData(this)
                    updateDiscount(this)
                    if (needReportUbt) {
                        //进入上报UBT
                        UnpaidUBTUtils.trackPage(
                            this,
                            paySignView.signSwitch,
                            payChannelView.showChannelList,
                            payChannelView.foldChannelList,
                            true
                        )
                        needReportUbt = false
                    }

                }
            }
        })
        // Runs only when a channel is selected. It refreshes the sign layout for the exposed data
        // and that selection, then tracks the exposure.
        payChannelView.setOnChannelExpose { vmData ->

            payChannelView.currentChannel?.run {
                //更新是否签约的布局
                paySignView.setSignState(vmData, selectChannel)
                UnpaidUBTUtils.trackChannelAction(
                    true, null, paySignView.signTextString, this,
                    vmData, payChannelView.showChannelList,
                    payChannelView.foldChannelList, paySignView?.signSwitch, paySignView?.signStyle
                )
            }
        }
        payChannelView.load(model)
    }


    /**
     * Example: orderTotal "10.00", realAmount "8.00", and a reducedAmount that
     * UnpaidUtils.isValidAmount accepts give a struck-through "10.00" line and a total of 8.00.
     * With no valid reduction, realAmount "9.00" shows 9.00, and a null or empty realAmount shows
     * 10.00.
     */
    private fun updatePriceDisplay(
        orderTotal: String,
        realAmount: String?,
        reducedAmount: String?
    ) {
        val hasDiscount = UnpaidUtils.isValidAmount(reducedAmount) && !realAmount.isNullOrEmpty()


        if (hasDiscount) {
            tvPriceLine.text = getString(R.string.order_common_money, orderTotal)
            // Assigning paintFlags replaces all earlier flags with strike-through plus
            // anti-aliasing. The other branch clears the text and hides the view but leaves these
            // flags set.
            tvPriceLine?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tvPriceLine?.visibility = View.VISIBLE
            tvTotalAmount.text = realAmount ?: orderTotal
        } else {
            tvPriceLine?.text = ""
            tvPriceLine?.visibility = View.GONE
            tvTotalAmount.text = realAmount?.takeIf { it.isNotEmpty() } ?: orderTotal
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     * Finishing is skipped if the page is already closing, and any exception is swallowed.
     */
    override fun finishAfterDelay() {
        Handler().postDelayed({
            try {
                if (!isDestroyed && !isFinishing) {
                    finish()
                }
            } catch (e: Exception) {
                // ignore
            }
        }, 500)
    }

    /**
     * The original total comes from UnpaidRepo, or is blank when no info is stored. Case 2 passes
     * a null reduction, so the real amount can show but the struck-through line never does. Only
     * case 3 can show the campaign headline and original price together.
     */
    fun updateDiscount(payTypeData: PayTypeData?) {

        val orderTotal = UnpaidRepo.getUnpaidInfo()?.totalAmount ?: ""
        //1. 空数据 → 展示原始金额
        if (payTypeData == null) {
            tvDiscountHead.hide()
            paySignView.setPayBtnDiscountText(null)
            updatePriceDisplay(orderTotal, null, null)
            return
        }
        val realAmount = payTypeData.realAmount
        val reducedAmount = payTypeData.reducedAmount
        // 2. 没有活动 ID → 不展示活动
        if (payTypeData.marketingActivityId.isNullOrBlank()) {
            tvDiscountHead.hide()
            paySignView.setPayBtnDiscountText(null)
            updatePriceDisplay(orderTotal, realAmount, null)
            return
        }
        //3. 有活动 ID → 展示活动信息
        val activityDisplayText = payTypeData.activityDisplayText
        val payButtonText = payTypeData.payButtonText
        if (activityDisplayText.isNullOrBlank()) {
            //文字为空 - 不显示
            tvDiscountHead.hide()
        } else {
            //展示活动文案
            tvDiscountHead.show()
            tvDiscountHead.text = activityDisplayText
        }
        // Set in case 3 even when payButtonText is null or blank; cases 1 and 2 explicitly clear
        // it with null.
        paySignView.setPayBtnDiscountText(payButtonText)

        updatePriceDisplay(orderTotal, realAmount, reducedAmount)
    }

    override fun showUnpaidOrders(unPaidInfo: UnPaidInfo) {

        // Replaces the whole list with the orders from the given info.
        orderDetailView.setNewData(unPaidInfo.orders)
    }

    /**
     * A dialog that is already showing is reused. Otherwise a new one is built, which needs a
     * non-null msg: a null value throws inside the try and is swallowed, so no dialog appears.
     */
    override fun showLoading(msg: String?) {
        try {
            if (isFinishing) {
                return
            }
            if (loadingDialog == null || !loadingDialog!!.isShowing) {
                loadingDialog = HMUILoadingDialog.Builder(this).apply {
                    setMessage(msg!!)
                }.create()
                loadingDialog!!.setCanceledOnTouchOutside(false)
                loadingDialog!!.setCancelable(true)
                // Checked right before show(), because the dialog needs the activity's live
                // window.
                if (isDestroyed) {
                    return
                }
                loadingDialog!!.show()
            } else {
                if (isDestroyed) {
                    return
                }
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * A second indicator, separate from loadingDialog, used while payment and withholding are in
     * progress.
     */
    override fun showPayLoading(msg: String) {
        payLoading?.showLoading(msg, false)
    }

    override fun hidePayLoading() {
        payLoading?.dismissLoading()
    }

    /**
     * Reloads with an empty selection set and no completion callback.
     */
    override fun refreshOrders() {
        presenter.loadUnpaidOrders(HashSet<String>(), null)
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed. A dialog that exists but
     * is not showing stays referenced until showLoading replaces it.
     */
    override fun hideLoading() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                    loadingDialog = null
                }
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * The presenter is bound and starts loading before payLoading exists, so any pay-loading call
     * it makes synchronously inside loadData has no effect.
     */
    override fun init() {
        super.init()


        overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_color_text_search_header_myloc, 0)
        immersionBar = ImmersionBar.with(this)
            .apply {
                fitsSystemWindows(true)
                statusBarColor("")
            }
        immersionBar?.init()

        setPresenter(presenter)
        presenter.loadData()
        payLoading = PayLoading(this)

        // Only the total-amount text gets the DIN Alternate typeface.
        val hmuiTypeface = HMUITypefacesTool.getTypeface(this, TypefacesType.DIN_ALTERNATE)
        tvTotalAmount.typeface = hmuiTypeface
        // The back key is swallowed, so this button is the on-screen exit. It reports code -1001
        // with an empty message to the result manager before finishing.
        ivClose.setOnClickListener {
            UnpaidPayResultManager.getInstance().onPayResult(-1001, "")
            finish()
        }

        //商品勾选
        orderDetailView.setOnProductCheckCallback { list, cb ->
            presenter.loadUnpaidOrders(list, cb)
        }
        //商品点击
        orderDetailView.setProductClickCallback { isSelect, order, product ->
            UnpaidUBTUtils.trackProductClick(false, order, isSelect, product)

        }

        // Tapping the more-channels button is tracked with false, and the list appearing (next
        // listener) with true.
        payChannelView.setOnMoreBtnClick { payData ->
            UnpaidUBTUtils.trackMoreChannel(
                false, payData, payChannelView.showChannelList,
                payChannelView.foldChannelList
            )
        }
        payChannelView.setOnMoreListShow { payData ->
            UnpaidUBTUtils.trackMoreChannel(
                true, payData, payChannelView.showChannelList,
                payChannelView.foldChannelList
            )
        }
        // Uses the first order's guid from the current request, or blank. It signs through the
        // WeChat score channel type when the selected channel supports it, otherwise the Ali type,
        // and does nothing without a current channel.
        paySignView.setSignBtnClickListener {
            //开通跳转
            val guid = (payChannelView.requestModel?.orders?.firstOrNull()?.guid ?: "")
            payChannelView.currentChannel?.apply {

                startSignAndWithhold(
                    if (selectChannel?.supportWxpayScore == true) HBPFPSignChannel.WECHAT_SCORE.type
                    else HBPFPSignChannel.ALI.type,
                    businessType = payChannelView.requestModel?.businessType,
                    sceneType = this.channelInfo?.sceneType,
                    paySignOrderNo = this.channelInfo?.paySignOrderNo,
                    guid = guid
                )

                UnpaidUBTUtils.trackChannelAction(
                    false, false,
                    paySignView.signTextString, this, this.channelInfo,
                    payChannelView.showChannelList, payChannelView.foldChannelList,
                    paySignView?.signSwitch, paySignView?.signStyle
                )
            }
        }
        paySignView.setOnPaySubmitListener {

            // The button stays disabled for three seconds to block repeated taps. It is re-enabled
            // only if the page is still alive.
            paySignView.setPayBtnEnable(false)
            paySignView.postDelayed({
                if (!isDestroyed && !isFinishing) {
                    paySignView.setPayBtnEnable(true)
                }
            }, 3000)
            val channelInfo = payChannelView.currentChannel
            // pay receives the current channel even when it is null. The first lambda tracks the
            // pay callback and the second the SDK callback; both read the presenter's stored pay
            // data.
            presenter.pay(channelInfo,
                { isSignChannel, payType, account ->
                    UnpaidUBTUtils.trackPayCallback(
                        isSignChannel,
                        channelInfo?.selectChannel,
                        presenter.getPayData(),
                        payChannelView.showChannelList,
                        payChannelView.foldChannelList,
                        payType.accountBalance,
                        account
                    )
                },
                { isSignChannel, channel ->
                    UnpaidUBTUtils.trackSdkCallback(
                        isSignChannel, channel.accountBalance
                    )
                })
            // The click is tracked right after pay returns, and only when a channel was selected.
            channelInfo?.let { channelInfo ->
                //点击了支付按钮
                UnpaidUBTUtils.trackChannelAction(
                    false,
                    true,
                    paySignView.signTextString,
                    channelInfo,
                    presenter.getPayData(),
                    payChannelView.showChannelList,
                    payChannelView.foldChannelList,
                    paySignView?.signSwitch,
                    paySignView?.signStyle
                )
            }
        }
    }


    /**
     * creditModel and actionOrigin are fixed values, and null arguments become empty strings. A
     * successful sign turns on the pay-loading overlay, which stays up until withholding succeeds
     * or fails.
     */
    private fun startSignAndWithhold(
        signChannel: String,
        businessType: String?,
        sceneType: String?,
        paySignOrderNo: String?,
        guid: String?
    ) {

        val signContractBean = SignContractBean().apply {
            creditModel = "normal"
            actionOrigin = "DefaulterCashier"
            this.signChannel = signChannel
            this.businessType = businessType ?: ""
            this.sceneType = sceneType ?: ""
            this.paySignOrderNo = paySignOrderNo ?: ""
            this.isNeedLoadingView = true
        }
        SignAndWithholdHelper.startSignAndWithhold(
            this,
            signContractBean,
            guid,
            object : SignAndWithholdHelper.SignAndWithholdListener {
                //协议签约成功
                override fun onSignSuccess() {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    payLoading?.showLoading(
                        getString(R.string.unpaid_pay_sign_success_withholding),
                        false
                    )
                }

                override fun onSignFail(code: Int, msg: String) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    toast(R.string.unpaid_pay_sign_fail_need_repay)
                }

                override fun onWithholdSuccess() {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // The overlay is dismissed before the message shows and the page finishes.
                    payLoading?.dismissLoading()
                    showMessage("")
                    finish()
                }

                override fun onWithholdFail(result: Int, msg: String) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    payLoading?.dismissLoading()
                    toast(R.string.unpaid_pay_sign_withhold_request_timeout)
                    // After a failed withhold the sign layer is hidden and the channel view is
                    // marked as signed, so the user can pay again from the same screen.
                    paySignView?.hideSignLayer()
                    payChannelView?.setSignState(true)
                }
            })
    }

    /**
     * super.finish runs first. The shared listener is then notified and cleared, and the exit is
     * tracked with empty channel lists when the view is gone.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_color_bg_route_foot, 0)
        dialogListener?.onDismiss()
        dialogListener = null

        UnpaidUBTUtils.trackPage(
            presenter.getPayData(), paySignView?.signSwitch, payChannelView?.showChannelList ?: emptyList(),
            payChannelView?.foldChannelList ?: emptyList(), false
        )
    }

    /**
     * Each lifecycle override brackets its super call with page-trace begin and end markers, so
     * the recorded span covers only the framework work.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)

        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)

    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)

        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * page_onCreate is recorded before super.onCreate, which is where init runs and loading
     * starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * The listener is notified here only if finish has not already cleared it, for example when
     * the page is destroyed without finish being called.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        dialogListener?.onDismiss()
        dialogListener = null
    }

    /**
     * Left empty without calling super, so the system back key never closes this page.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }

}
