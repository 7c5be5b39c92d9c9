/*
 * Drives the cancelled-order panel of a carpool passenger order page from the activity-scoped
 * order view model. Each order-detail emission flows through one observer, which acts only on
 * cancelled orders without a follow-on journey. It then picks a per-platform cancel delegate,
 * fills the title, fee, republish and compensation views, and sends tracking events. Click
 * handlers bound once in onCreate read the latest LiveData value and the current delegate when
 * tapped. Lifecycle callbacks register and unregister the message receiver, log page in/out, and
 * detach the observer and coroutine on destroy.
 */
package com.cytavel.ecoexpress.business.carpool.order.module

import android.text.Html
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebConfig
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.eco_middle_business.business.securitycenter.EcoOneKeyCallPoliceActivity
import com.cytavel.ecoexpress.business.carpool.order.module.cancel.ICarpoolPaxOrderCancel
import com.cytavel.ecoexpress.business.carpool.order.ubt.CarpoolPaxOrderUbtHelper
import com.cytavel.ecoexpress.business.carpool.order.util.CarpoolPaxOrderUtil
import com.cytavel.ecoexpress.business.carpool.order.vm.CarpoolPaxOrderVm
import com.cytavel.ecoexpress.business.common.base.EcoBaseActivity
import com.cytavel.ecoexpress.business.common.ext.replaceWrapperWithHtmlColor
import com.cytavel.ecoexpress.business.common.ext.replaceWrapperWithSpan
import com.cytavel.ecoexpress.business.common.ext.toPoliceOrderInfo
import com.cytavel.ecoexpress.business.common.factory.EcoOrderVMFactory
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxExposeEventValues
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hlph.payment.config.HLPHPaymentABManager
import com.cytavel.hlph.payment.manager.HLPHPaymentManager
import com.cytavel.hlph.payment.manager.enums.EnumPaySubject
import com.cytavel.hlph.payment.manager.model.HLPHPaymentModel
import com.cytavel.hlph.payment.manager.model.HLPHPaymentResult
import com.cytavel.magiccube.utils.isValidText
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.runWithDelay
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicleplatform.utils.moneyFormat2Point
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Sub-module attached to the activity; it works on the views under container, switching to its
 * layoutContent child when present.
 */
class CarpoolPaxOrderCancel(private val mActivity: EcoBaseActivity, private val container: FrameLayout) :
    EcoSubActModule(mActivity, container) {

    /**
     * Platform-specific cancel behaviour chosen from skuPlatformType on each qualifying emission.
     * It stays null until then, so delegate-backed clicks do nothing before the first
     * cancelled-order detail arrives.
     */
    private var cancelDelegate: ICarpoolPaxOrderCancel? = null
    /**
     * Obtained from the activity's ViewModelProvider, so every module of the same activity using
     * this factory gets the same instance. NONE locking assumes access only from the main thread.
     */
    private val orderVm: CarpoolPaxOrderVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity, EcoOrderVMFactory()).get(CarpoolPaxOrderVm::class.java)
    }
    /**
     * Holds the last coroutine launched for the fee-question check, so onDestroy can cancel it.
     */
    private var observeJob: Job? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // If layoutContent is absent, rootView keeps whatever the base module set.
        container.findViewById<ViewGroup>(R.id.layoutContent)?.let {
            rootView = it
        }

        // Listeners must be bound before the auto-pay check below, because performClick on
        // tvPayCancelFee only does something once its listener exists.
        observeOrderDetail()
        bindClickListeners() // 绑定点击事件

        // A flag value of "1" starts paying the cancel fee as soon as the page is created.
        // Clearing it afterwards stops a later onCreate from paying again.
        if (orderVm.getAutoPayCancelFee() == "1") {
            (viewDelegate.getView(R.id.tvPayCancelFee) as TextView?)?.performClick()
            orderVm.setAutoPayCancelFee("") // 清空标记，避免重复点击
        }
    }

    private fun observeOrderDetail() {
        orderVm.getOrderDetailLiveData().observe(this, Observer { data ->
            if (data.status == -1 && !data.againJourneyGuid.isValidText()) {
                // The key is built only for a valid orderGuid. With a blank guid, nothing is
                // removed from SharedPreferences.
                val cacheKey = data.orderGuid.takeIf { it.isValidText() }?.let {
                    CarpoolPaxOrderUtil.getAppointOrderKey(data.orderGuid)
                }
                cacheKey?.run {
                    SPHandle.getInstance(activity)
                        .remove(this)
                }
            } else {
                return@Observer
            }

            // The delegate is replaced on each qualifying emission, and click handlers use
            // whichever one is current when tapped.
            cancelDelegate = CarpoolPaxOrderModuleFactory.getCancelModule(data.skuPlatformType)

            // A null delegate leaves the connect-service label empty.
            viewDelegate.setText(R.id.tvConnectService, cancelDelegate?.getConnectServiceText() ?: "")

            // shouldShowFeeQuestion is suspending, so the visibility update and its expose event
            // run later, inside lifecycleScope. A null delegate counts as false.
            observeJob = lifecycleScope.launch {
                val isFeeButtonShow = cancelDelegate?.shouldShowFeeQuestion(
                    skuPlatformType = data.skuPlatformType,
                    cityCode = data.startPosition?.cityCode.orEmpty(),
                    carpoolOrderType = data.taxiBusinessType
                ) ?: false

                // The expose event is sent only on the true branch.
                viewDelegate.setGone(R.id.tvFeeQuestion, isFeeButtonShow)
                if (isFeeButtonShow) {
                    CarpoolPaxOrderUbtHelper.ubtExposeCanceledFee()
                }
            }

            viewDelegate.getView<TextView>(R.id.tvTitle)?.run {
                // Falls back to the localized "order canceled" string when titleNew is empty.
                text = data.titleNew.ifEmpty { activity.getString(R.string.eco_order_canceled) }
            }
            viewDelegate.getView<TextView>(R.id.tvCancelType)?.run {
                // An empty subtitle hides the view. Otherwise, wrapped parts of the text are
                // turned into orange spans and rendered as HTML.
                if (data.subTitleNew.isEmpty()) {
                    gone()
                } else {
                    visible()
                    text = Html.fromHtml(
                        data.subTitleNew.replaceWrapperWithSpan("#FF840D")
                    )
                }
            }
            /**
             * 费用
             */
            data.cancel?.run {
                // All four must hold. For example, hasBlame=1, hasPayBlame=false,
                // hasCancelBlame=false and cancelFee=500 shows the row. The same values with
                // cancelFee=0, or with hasPayBlame=true, hide it.
                val canShowCancelFee = hasBlame == 1 && !hasPayBlame && !hasCancelBlame && cancelFee > 0
                viewDelegate.getView<LinearLayout>(R.id.llCancelFee)?.setVisible(canShowCancelFee)
                // Visibility is read back after being set, so the amount text is written only when
                // the row is shown.
                viewDelegate.getView<LinearLayout>(R.id.llCancelFee)?.takeIf { it.isVisible }?.run {
                    viewDelegate.getView<TextView>(R.id.tvCancelFee)?.text = cancelFee.moneyFormat2Point()
                }

            }

            viewDelegate.getView<TextView>(R.id.tvFeeTips)?.run {
                // Tips are shown only for a pre-paid order with hasPostPay equal to 0.
                setVisible(data.prePayFlag && data.hasPostPay == 0)
            }

            /**
             * 重新发布
             */
            data.cancel?.run {
                // A null canRepublish is treated like false. The button text falls back to the
                // localized default when republishButtonText is null or blank.
                if (canRepublish == true) {
                    viewDelegate.getView<TextView>(R.id.tvRepublicOrder)?.let {
                        it.visible()
                        it.text = republishButtonText.orEmpty()
                            .ifBlank { activity.getString(R.string.eco_republic_order) }
                    }
                    // The exposure event is sent with the LiveData's current value, once per
                    // emission that shows the button.
                    CarpoolPaxOrderUbtHelper.ubtForExposeRepublish(orderVm.getOrderDetailLiveData().value)
                } else {
                    viewDelegate.getView<TextView>(R.id.tvRepublicOrder)?.gone()
                }
            } ?: viewDelegate.getView<TextView>(R.id.tvRepublicOrder)?.gone()


            /**
             * 优惠信息
             */


            data.cancelCompensation?.takeIf {
                // The compensation block appears only when both title and iconUrl are non-blank;
                // otherwise it falls through to the hide call at the end.
                !it.title.isNullOrBlank() && !it.iconUrl.isNullOrBlank()
            }?.run {
                viewDelegate.getView<ViewGroup>(R.id.includeCancelDiscount)?.visible()


                val ivIconDiscount = viewDelegate.getView<ImageView>(R.id.ivIconDiscount)
                if (ivIconDiscount != null) {
                    // The first image is a fixed remote icon. The second uses the iconUrl supplied
                    // by the server.
                    Glide.with(activity)
                        .load("https://resource.51downapp.cn/carppo_icon_discount_1.png")
                        .into(ivIconDiscount)
                }

                val ivTextIconDiscount = viewDelegate.getView<ImageView>(R.id.ivTextIconDiscount)
                if (ivTextIconDiscount != null) {
                    Glide.with(activity)
                        .load(iconUrl)
                        .into(ivTextIconDiscount)
                }

                val tvDiscountTitle = viewDelegate.getView<TextView>(R.id.tvDiscountTitle)
                if (tvDiscountTitle != null) {
                    // Parts of the title wrapped in angle brackets are coloured orange before
                    // being rendered as HTML.
                    tvDiscountTitle.text = Html.fromHtml(title?.replaceWrapperWithHtmlColor("#FE5D00", '<', '>'))
                }

                //埋点
                val compensateEvent = EcoPaxExposeEventValues.AGG_TAXI_EXPOSE_CANCEL_COMPENSATE_RESULT
                // Every path out of this block returns from the observer, so the hide call at the
                // end runs only when compensation info is missing or incomplete.
                if (compensateEvent != null) {
                    val businessInfo = compensateEvent.businessInfo
                    val anyEvent: Any = compensateEvent
                    // EcoOthersEvent is sent as a point event through track. All other event types
                    // are mapped below and sent through trackEvent.
                    if (anyEvent is EcoOthersEvent) {
                        val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
                        pointEvent.putAllBusinessInfo(businessInfo)
                        HiUBT.getInstance().track(pointEvent)
                        return@Observer
                    }
                    val eventClass = compensateEvent.javaClass
                    // Branches are tested in order and the first match wins. An unmatched class
                    // yields null, and then nothing is tracked.
                    val ubtEvent: BaseUbtEvent? = when {
                        eventClass.isAssignableFrom(EcoPageEvent::class.java) -> (anyEvent as EcoPageEvent).let {
                            PageViewEvent(it.categoryId, it.pageId)
                                .apply { putAllBusinessInfo(businessInfo) }
                        }
                        eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> (anyEvent as EcoPageOutEvent).let {
                            PageViewOutEvent(it.categoryId, it.pageId)
                                .apply { putAllBusinessInfo(businessInfo) }
                        }
                        eventClass.isAssignableFrom(EcoClickEvent::class.java) -> (anyEvent as EcoClickEvent).let {
                            ClickButtonEvent(it.categoryId, it.pageId, it.buttonName)
                                .apply { putAllBusinessInfo(businessInfo) }
                        }
                        // This branch reads the fields directly from compensateEvent instead of
                        // casting it first.
                        eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> ExposeEvent(
                            compensateEvent.categoryId,
                            compensateEvent.pageId,
                            compensateEvent.moduleId,
                            compensateEvent.contentId,
                            compensateEvent.exposureTimes
                        ).apply { putAllBusinessInfo(businessInfo) }
                        eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> (anyEvent as EcoCustomEvent).let {
                            CustomUbtEvent(it.eventId, it.categoryId)
                                .apply { putAllBusinessInfo(businessInfo) }
                        }
                        else -> null
                    }
                    if (ubtEvent != null) {
                        HiUBT.getInstance()
                            .trackEvent(ubtEvent)
                        return@Observer
                    }
                }
                return@Observer
            }
            // Reached only when the compensation block was skipped.
            viewDelegate.getView<ViewGroup>(R.id.includeCancelDiscount)?.gone()
        })
    }

    private fun bindClickListeners() {
        viewDelegate.getView<TextView>(R.id.tvTitle)?.setOnClickListener {
            // An empty or missing rule URL makes the tap do nothing, and the delegate callback
            // then does not run either.
            val url = orderVm.getOrderDetailLiveData().value?.cancel?.cancelRuleJudgePageUrl.orEmpty()
            if (url.isEmpty()) return@setOnClickListener
            EcoWebStarter.startUrl(activity, url)
            cancelDelegate?.onCancelRuleClicked(orderVm.getOrderDetailLiveData().value)
        }

        viewDelegate.getView<TextView>(R.id.tvCall110)?.setOnClickListener {
            // The click is logged at once. The police screen opens after runWithDelay, and the
            // order info is read when the delayed block runs.
            CarpoolPaxOrderUbtHelper.ubtForClickCall110(orderVm.getOrderDetailLiveData().value)
            runWithDelay {
                EcoOneKeyCallPoliceActivity.start(
                    activity,
                    1,
                    orderVm.getOrderDetailLiveData().value.toPoliceOrderInfo(),
                    null,
                    false
                )
            }
        }

        // Passes the live order detail and share type; nothing happens while the delegate is null.
        viewDelegate.getView<TextView>(R.id.tvConnectService)?.setOnClickListener {
            cancelDelegate?.connectService(
                activity = activity,
                orderDetail = orderVm.getOrderDetailLiveData().value,
                shareType = orderVm.getShareType()
            )
        }

        // The order guid comes from the view model rather than from the detail, so it is available
        // even before the detail has loaded.
        viewDelegate.getView<TextView>(R.id.tvRepublicOrder)?.setOnClickListener {
            cancelDelegate?.republishOrder(
                activity = activity,
                orderDetail = orderVm.getOrderDetailLiveData().value,
                orderGuid = orderVm.getOrderGuid()
            )
        }

        // Nothing opens when there is no detail, no cancel info or no question-page URL. The click
        // event is logged only when the page opens.
        viewDelegate.getView<TextView>(R.id.tvFeeQuestion)?.setOnClickListener {
            orderVm.getOrderDetailLiveData().value?.run {
                cancel?.cancelCostQuestionPageUrl?.also {
                    EcoWebStarter.startWithConfig(EcoWebConfig(activity).apply {
                        url = it
                    }, 2)
                    CarpoolPaxOrderUbtHelper.ubtClickCanceledFee(
                        orderVm.getOrderDetailLiveData().value?.orderGuid.orEmpty()
                    )
                }
            }
        }

        viewDelegate.getView<TextView>(R.id.tvPayCancelFee)?.setOnClickListener {
            // 更新 EcoPayEntity 支付参数
            val params = EcoPayEntity().apply {
                // Missing detail fields fall back to defaults: hzGuid to false, the strings to
                // empty, and the price to 0.
                paymentType = 2
                paxOrderGuid = orderVm.getOrderGuid()
                paySubject = "pax"
                isFreePay = false
                isHzGuid = orderVm.getOrderDetailLiveData().value?.hzGuid ?: false
                hzGuidType = orderVm.getOrderDetailLiveData().value?.hzGuidType.orEmpty()
                price = orderVm.getOrderDetailLiveData().value?.cancel?.cancelFee ?: 0
                payMainTitle = orderVm.getOrderDetailLiveData().value?.payMainTitle.orEmpty()
                paySubTitle = orderVm.getOrderDetailLiveData().value?.paySubTitle.orEmpty()
                paySceneId = "eco_pax_orderDetail_cancelFee_prePay"
            }

            // An A/B switch chooses the payment path. In the new path, the order detail is
            // refreshed only on Success. Failure and any other result leave the page as it is.
            if (HLPHPaymentABManager.isNewPaymentEnabled()) {
                // launchWhenResumed suspends the payment call while the activity is not resumed.
                activity.lifecycleScope.launchWhenResumed {
                    HLPHPaymentManager.pay(
                        activity, HLPHPaymentModel(
                            sceneId = params.paySceneId,
                            orderGuid = orderVm.getOrderGuid(),
                            subject = EnumPaySubject.PAX,
                            paymentType = params.paymentType
                        )
                    ).let {
                        when (it) {
                            is HLPHPaymentResult.Success -> {
                                orderVm.refreshOrderDetail()
                            }
                            is HLPHPaymentResult.Failure -> { }
                            else -> {}
                        }
                    }
                }
            } else {
                // 调起支付 更新UI
                orderVm.payCancelFee(params)
            }
            // Runs right after payment is started, not after it finishes, because the new path's
            // launch returns immediately.
            cancelDelegate?.onPayCancelFeeClicked(orderVm.getOrderDetailLiveData().value)
        }

    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Paired with the registration in onResume, so pushed messages are received only while the
        // page is in the foreground.
        HLMessagePusher.getInstance().unregisterReceiver(mActivity)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Registers for the cancelled-order-detail message topic each time the page resumes.
        HLMessagePusher.getInstance()
            .receiveMessage(mActivity, "ecoexpress_ck_ordercancelled_detail")

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Detaches this module's observer and stops any pending fee-question check, so neither
        // touches the views after destroy.
        orderVm.getOrderDetailLiveData().removeObservers(this)
        observeJob?.cancel()
        observeJob = null
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Page-in and page-out events use the current detail, which may still be null if it has
        // not loaded yet.
        CarpoolPaxOrderUbtHelper.ubtForPageInCancel(orderVm.getOrderDetailLiveData().value)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Logged on every stop, so one visit can produce several in/out pairs as the page moves
        // between background and foreground.
        CarpoolPaxOrderUbtHelper.ubtForPageOutCancel(orderVm.getOrderDetailLiveData().value)
    }
}
