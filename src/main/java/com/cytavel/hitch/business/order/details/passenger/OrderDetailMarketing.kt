/*
 * Runs the marketing area of the passenger order detail screen: a price-down (cashback) strip, a
 * marketing view, two banner ads, a row of operation entries and a one-time popup. It is bound to
 * the host activity's lifecycle, and all its wiring happens in onCreate. There it observes the
 * passenger view model's order detail LiveData and the marketing view model's share-gift resource.
 * The marketing view and shareGiftObserver compete for one slot: when the marketing view succeeds,
 * it detaches the observer and hides the strip and banner, and when it fails, it re-attaches the
 * observer. Most branches that add or hide content end by setting passengerViewModel.layoutChanged
 * to true.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.observe
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyData
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.passenger.AdCrowdSceneRequest
import com.cytavel.hitch.business.model.passenger.ShareGift
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerActivityDialog
import com.cytavel.hitch.business.order.details.passenger.helper.OrderDetailAdsHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailMarketingViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailMarketingViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.marketing.model.MarketOption
import com.cytavel.marketing.model.MarketUbtParam
import com.cytavel.marketing.view.HBMarketingView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.aac.combineLatest
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.drawable.DrawableViewGroup
import com.cytavel.vehicle.ui.richtext.RichText
import java.net.URLDecoder
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Both opt-in annotations are needed because onCreate uses asFlow and flatMapConcat from the
 * coroutines flow API.
 */
@ExperimentalCoroutinesApi
@FlowPreview
class OrderDetailMarketing(activity: AppCompatActivity) : AssociateActivity(activity) {
    /**
     * Resolved lazily from this owner. It is passed into both factories below, so the marketing
     * and UBT view models read the same order data as this one.
     */
    private val passengerViewModel by lazy {
        ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java]
    }
    private val marketingViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailMarketingViewModelFactory(passengerViewModel)
        )[OrderDetailMarketingViewModel::class.java]
    }
    private val ubtViewModel by lazy {
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(passengerViewModel))[OrderDetailUbtViewModel::class.java]
    }

    // Order guid for which the insert ad has already been requested.
    private var insertAdRequestedGuid: String? = null

    /**
     * Each view property calls ui.findViewById on every read and caches nothing. Each one can be
     * null, which is why every use goes through ?.
     */
    private val adMarketingBanner: HBBannerAdView?
        get() = ui.findViewById(R.id.adMarketingBanner)

    private val hbBannerContainer: ConstraintLayout?
        get() = ui.findViewById(R.id.clHbBanner)

    private val goButton: DrawableViewGroup?
        get() = ui.findViewById(R.id.dvgGo)

    private val priceDownFrame: FrameLayout?
        get() = ui.findViewById(R.id.flPriceDown)

    private val hbBanner: HBBannerAdView?
        get() = ui.findViewById(R.id.hbBanner)

    private val priceDownIcon: ImageView?
        get() = ui.findViewById(R.id.ivMarketingPriceDown)

    private val waistPriceDownIcon: ImageView?
        get() = ui.findViewById(R.id.ivWaistMarketingPriceDown)

    private val priceDownLayout: LinearLayout?
        get() = ui.findViewById(R.id.llPriceDown)

    private val marketView: HBMarketingView?
        get() = ui.findViewById(R.id.marketView)

    private val operationContainer: FlexboxLayout?
        get() = ui.findViewById(R.id.operationContainer)

    private val operationShadowLayout: ShadowLinearLayout?
        get() = ui.findViewById(R.id.sllOperationContainer)

    private val goText: TextView?
        get() = ui.findViewById(R.id.tvGo)

    private val priceDownText: TextView?
        get() = ui.findViewById(R.id.tvPriceDown)

    /**
     * A cold flow: each collection makes one getOperationJourneyConfig call with 1 and emits its
     * data field. That field may be null, and downstream a null hides the operation area.
     */
    private fun requestOperationConfigData(orderGuid: String): Flow<OperationJourneyData?> = flow {
        emit(HitchMarketRepo.getOperationJourneyConfig(orderGuid, 1).data)
    }

    /**
     * The banner becomes visible only after onAdLoaded and is hidden on a load failure. loadAd is
     * chained on the setter's result, so nothing loads when that result is null.
     */
    private fun loadBannerAd(passengerDetailValue: PassengerOrderDetail?) {
        val params = OrderDetailAdsHelper.buildAdParams(passengerDetailValue)
        adMarketingBanner?.setOnAdEventListener(object :
            HBBannerAdView.OnAdBannerEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
                super.onAdFailedToLoad(errorCode, msg)
                adMarketingBanner?.hide()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adMarketingBanner?.show()
            }
        })?.loadAd(params)
    }

    /**
     * Registers the marketView callbacks before the observer that calls marketView.load, so the
     * first result of a load always reaches a callback.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The waist icon can still receive clicks while its alpha is 0, so the alpha check makes
        // clicks on the hidden icon do nothing. The activityUri is URL-decoded before it is
        // opened. The tracking falls back to "" for the guid and 0 for the status.
        waistPriceDownIcon?.click()?.onEach {
            if (waistPriceDownIcon?.alpha != 0F) {
                this.marketingViewModel.shareGift.value?.data?.activityUri?.let {
                    HitchWebStarter.startUrl(context, URLDecoder.decode(it))
                }
                DetailPassengerUbt.Click
                    .CLICK_PAX_DETAILPAGE_ORDERCASHBACK_BANNER
                    .putBusinessInfo(
                        "pass_journey_guid",
                        this.passengerViewModel.passengerOrderDetailValue?.orderGuid
                            ?: ""
                    )
                    .putBusinessInfo(
                        "pass_journey_status",
                        this.passengerViewModel.passengerOrderStatus.value
                            ?: 0
                    )?.let { HiUBT.getInstance().track(it) }
            }
        }?.launchIn(lifecycleScope)

        // Once the marketing view shows, the share-gift observer is detached so that later
        // share-gift emissions cannot bring the price-down strip back over it.
        marketView?.apply {
            setMarketViewShowSuccess {
                marketingViewModel.shareGift.removeObserver(shareGiftObserver)
                marketView?.show()
                priceDownFrame?.hide()
                adMarketingBanner?.hide()
            }
        }
        marketView?.apply {
            // Removing and then observing again registers a fresh observer, and LiveData delivers
            // the current share-gift value to it. The price-down strip, or the banner fallback on
            // Error, then takes over from the failed marketing view.
            setMarketViewShowError {
                marketView?.hide()
                marketingViewModel.shareGift.removeObserver(shareGiftObserver)
                marketingViewModel.shareGift.observe(
                    this@OrderDetailMarketing,
                    shareGiftObserver
                )
            }
        }
        // Reduces each detail to (guid, status) and drops repeats, so the marketing view reloads
        // only when the order or its status changes, not on every refresh of the detail.
        val passengerDetailUpdateProducer =
            passengerViewModel.passengerOrderDetail.map {
                Pair(it?.orderGuid, it?.status)
            }.distinctUntilChanged()
        passengerDetailUpdateProducer.observe(this@OrderDetailMarketing, Observer { pair ->
            if (pair.first.isNullOrEmpty() || pair.second == null) return@Observer
            marketView?.load(
                MarketOption(
                    "order_detail_bargain",
                    pair.first ?: "",
                    MarketUbtParam().also {
                        it.moduleId = "pax_pax_journey_detail_page_rebateIcon"
                        it.pageId = "pax_pax_journey_detail_page"
                    })
            )
        })
        // A one-shot observer. The banner loads on the first detail whose status is not -1, and
        // then the observer removes itself. A -1 detail keeps it attached and waiting. A null
        // detail also triggers the load, because null?.status is null, which is not -1.
        passengerViewModel.passengerOrderDetail.observe(
            this@OrderDetailMarketing,
            object : Observer<PassengerOrderDetail> {
                override fun onChanged(t: PassengerOrderDetail?) {
                    // -1：订单已被风控取消
                    if (t?.status != -1) {
                        hbBanner?.setOnAdEventListener(object :
                            HBBannerAdView.OnAdBannerEventListener() {
                            override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
                                hbBannerContainer?.hide()
                                passengerViewModel.layoutChanged.value = true
                            }

                            override fun onAdLoaded() {
                                hbBannerContainer?.show()
                                passengerViewModel.layoutChanged.value = true
                            }
                        })?.loadAd()
                        passengerViewModel.passengerOrderDetail.removeObserver(this)
                    }
                }
            })
        // flatMapConcat runs each config request to completion before it starts the next, so rapid
        // detail updates queue up instead of overlapping. A null detail passes the filter and
        // requests with an empty guid.
        passengerViewModel.passengerOrderDetail.asFlow().filter {
            it?.status != -1
        }.flatMapConcat {
            requestOperationConfigData(it?.orderGuid ?: "")
        }.onEach {
            if (it != null) {
                operationShadowLayout?.show()
                // The container is cleared before it is filled, so repeated emissions never stack
                // items. An empty list hides the container while the shadow layout stays shown. A
                // null list leaves the let through return@let and falls through to hide the shadow
                // layout.
                operationContainer?.let { operationContainer ->
                    operationContainer.removeAllViews()
                    operationContainer.setVisible(!it.operationConfigList.isNullOrEmpty())
                    it.operationConfigList?.forEachIndexed { i, operationJourneyConfig ->
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.EXPOSE_PAX_DETAILPAGE_RESOURCE.apply {
                                // Each item's exposure event has its 1-based position (i + 1)
                                // applied to moduleId with +=, and contentId is then set to the
                                // result. For example, the second item uses 2.
                                moduleId += i + 1
                                contentId = moduleId
                            }, ubtViewModel.buildUbtParams()
                        )
                        // Inflated with attachToRoot false, so the container's layout params apply
                        // but the view is added only by the explicit addView below.
                        val operationView = LayoutInflater.from(context)
                            .inflate(R.layout.hitch_view_operation_item, operationContainer, false)
                        operationView.findViewById<TextView>(R.id.content).text =
                            operationJourneyConfig.content
                        val iconUrl = operationJourneyConfig.iconUrl
                        if (iconUrl != null) {
                            operationView.findViewById<ImageView>(R.id.icon)
                                .loadImage(iconUrl)
                        }
                        operationView.setOnClickListener {
                            HitchWebStarter.startUrl(
                                it.context,
                                operationJourneyConfig.link ?: ""
                            )
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CLICK_PAX_DETAILPAGE_RESOURCE.apply {
                                    // Clicks tag the event's buttonName with the same 1-based
                                    // position, using +=.
                                    buttonName += i + 1
                                }, ubtViewModel.buildUbtParams()
                            )
                        }
                        operationContainer.addView(operationView)
                    } ?: return@let
                    // Reached only after a non-null list has been rendered. It returns early so
                    // the hide at the end of the block is skipped.
                    passengerViewModel.layoutChanged.value = true
                    return@onEach
                }
            }
            // Reached when the config data is null, when the container view is missing, or when
            // operationConfigList is null.
            operationShadowLayout?.hide()
            passengerViewModel.layoutChanged.value = true
        }.launchIn(lifecycleScope)

        // 有转链弹窗的情况 走弹窗逻辑 没有再走广告弹窗逻辑
        combineLatest(passengerViewModel.passengerOrderDetail, marketingViewModel.shareGift) { passengerDetailValue, shareGiftResource ->
            // 60：行程进行中
            if (passengerDetailValue?.status != 60) return@combineLatest
            // The flag is stored in preferences per order guid, so the bargain popup or insert ad
            // is offered at most once per order, even across restarts of the screen.
            if (
                HitchSp.preferences().isPaxOrderDetailMarkingBargainDialogShowed(passengerViewModel.passengerOrderGuid)
            ) return@combineLatest

            // Tracks whether the bargain dialog was shown, so the insert-ad fallback runs only
            // when it was not.
            var handled = false

            if (shareGiftResource is Resource.Success) {
                val bargainPopupUrl = shareGiftResource.data?.bargainPopupUrl
                val activityUri = shareGiftResource.data?.activityUri
                // Both the popup image URL and the activity URI must be non-empty. The "shown"
                // flag is persisted as soon as the dialog is shown.
                if (!bargainPopupUrl.isNullOrEmpty() && !activityUri.isNullOrEmpty()) {
                    HitchPassengerActivityDialog(
                        bargainPopupUrl,
                        activityUri,
                        hashMapOf(
                            "pass_journey_guid" to (passengerViewModel.passengerOrderDetailValue?.orderGuid.toString()),
                            "pass_journey_status" to (passengerViewModel.passengerOrderStatus.value.toString()),
                        ),
                    ).show(activity.supportFragmentManager)
                    HitchSp.preferences().setPaxOrderDetailMarkingBargainDialogShowed(passengerViewModel.passengerOrderGuid, true)
                    handled = true
                }
            }
            // The guid is recorded before the coroutine starts. combineLatest fires again whenever
            // either source changes, and this stops those repeat emissions from requesting another
            // insert ad for the same order while this instance lives.
            if (!handled && insertAdRequestedGuid != passengerViewModel.passengerOrderGuid) {
                insertAdRequestedGuid = passengerViewModel.passengerOrderGuid
                // The request and ad load wait until the activity is resumed, and
                // launchWhenResumed suspends them again while it is paused.
                lifecycleScope.launchWhenResumed {
                    val adRequest = AdCrowdSceneRequest().apply {
                        // The same id string serves as this request's deliveryId and as the ad
                        // view's adUnitId below.
                        deliveryId = "7e6ad72c4d8d4c36b6656de2d013bb37"
                    }
                    val adResponse = HitchPassengerRepo.fetchAdCrowdSceneInfo(adRequest)
                    val adCrowdSceneResponse = adResponse.data
                    // The response is read as a map. A missing or non-String strategyId yields
                    // null.
                    val strategyId = adCrowdSceneResponse?.get("strategyId") as? String
                    HBInsertAdView(context).also {
                        it.adUnitId = "7e6ad72c4d8d4c36b6656de2d013bb37"
                        it.setOnAdInsertEventListener(object : AdInsertEventListener() {
                            override fun onAdSuccessToLoad(dialog: Dialog) {
                                // The dialog is shown, and the flag persisted, only while the
                                // activity is neither finishing nor destroyed. A late load for a
                                // closed screen is dropped, but insertAdRequestedGuid still blocks
                                // a retry in this instance.
                                if (!this@OrderDetailMarketing.activity.isFinishing && !this@OrderDetailMarketing.activity.isDestroyed) {
                                    dialog.show()
                                    HitchSp.preferences().setPaxOrderDetailMarkingBargainDialogShowed(passengerViewModel.passengerOrderGuid, true)
                                }
                            }
                        })
                        // A blank strategyId sends no parameters. Otherwise it is nested as
                        // customerParams -> strategyId.
                        it.loadAd(if (strategyId.isNullOrBlank()) null else hashMapOf("customerParams" to hashMapOf("strategyId" to strategyId)))
                    }
                }
            }
        }.observe(this@OrderDetailMarketing) {}
    }

    /**
     * Detaches the listener that onCreate set on hbBanner, whose callbacks write to the passenger
     * view model.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        hbBanner?.setOnAdEventListener(null)
    }

    /**
     * Initialized when the object is constructed, so it already exists when the marketView
     * callbacks in onCreate reference it. Loading states match neither branch and change nothing.
     */
    private val shareGiftObserver = Observer<Resource<ShareGift>> {
        // All four share-gift fields must be non-empty. That check is what makes the later !! on
        // giftTexts and giftButtons hold.
        if (it is Resource.Success && !it.data?.activityUri.isNullOrEmpty()
            && !it.data?.giftBackUrl.isNullOrEmpty()
            && !it.data?.giftButtons.isNullOrEmpty()
            && !it.data?.giftTexts.isNullOrEmpty()
        ) {
            priceDownFrame?.show()
            adMarketingBanner?.hide()
            priceDownLayout?.show()
            goButton?.show()
            priceDownIcon?.let { view ->
                Glide.with(context)
                    .load(it.data?.giftBackUrl)
                    .dontAnimate()
                    .into(view)
            }
            // Each text segment keeps its own color, and its font size is converted from sp to px
            // for the current device before the rich text is built.
            priceDownText?.text = RichText.create(
                it.data?.giftTexts!!.map { giftText ->
                    RichText.Content(
                        giftText.text,
                        giftText.color,
                        DeviceUtil.sp2px(context, giftText.fontSize.toFloat())
                    )
                }
            )
            goText?.text = RichText.create(
                it.data?.giftButtons!!.map { giftButton ->
                    RichText.Content(
                        giftButton.text,
                        giftButton.color,
                        DeviceUtil.sp2px(context, giftButton.fontSize.toFloat())
                    )
                }
            )
            DetailPassengerUbt.Expose
                .EXPOSE_HITCH_PAX_PRICE_DOWN
                .putBusinessInfo(
                    "pass_journey_status",
                    passengerViewModel.passengerOrderStatus.value ?: 0
                )?.let { event -> HiUBT.getInstance().track(event) }
        }
        // On Error the price-down frame is hidden and the marketing banner ad is loaded in its
        // place.
        if (it is Resource.Error) {
            priceDownFrame?.hide()
            // If the detail is already present, the banner loads at once. Otherwise a one-shot
            // observer loads it with the first detail that arrives, even a null one, and then
            // removes itself.
            if (passengerViewModel.passengerOrderDetailValue != null) {
                loadBannerAd(passengerViewModel.passengerOrderDetailValue)
            } else {
                passengerViewModel.passengerOrderDetail.observe(
                    this,
                    object : Observer<PassengerOrderDetail> {
                        override fun onChanged(t: PassengerOrderDetail?) {
                            passengerViewModel.passengerOrderDetail.removeObserver(this)
                            loadBannerAd(t)
                        }
                    })
            }
        }
    }

    companion object {
    }
}
