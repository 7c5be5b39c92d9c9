/*
 * Drives the waist area of the passenger order-detail screen. It picks what to show from a
 * modify-journey DSL banner, a highway-fee DSL banner, a flipping perception message bar, a waist
 * ad and a cashback price-down icon, and it also runs a rule bar and a magic banner. In onCreate
 * it wires waist-bar callbacks, observes view models that all wrap the shared passenger view
 * model, and turns one-off UI events into dialogs. A non-empty modify-journey banner outranks the
 * highway-fee banner, and both outrank the primary perceptions. Most visibility changes end by
 * setting passengerViewModel.layoutChanged to true. User input goes back to the passenger view
 * model through submitAction.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.HitchOrderPerceptionItem
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.ui.action.HitchOrderDetailPassengerCTIUIAction
import com.cytavel.hitch.business.order.details.passenger.ui.event.HitchOrderDetailPassengerCTIUIEvent
import com.cytavel.hitch.business.order.details.passenger.view.HitchWaistBarView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailMarketingViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailMarketingViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModelFactory
import com.cytavel.hitch.business.order.highway.dialog.HitchInputAmountDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerVisibilityStateListener
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.cytavel.viewkit.atom.dynamicview.LoadStrategy
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@ExperimentalCoroutinesApi
@FlowPreview
class OrderPerceptionCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Assigned only inside the confirm listener, not when the dialog is shown, so focus requests
     * and dismissals do nothing until the user has confirmed at least once.
     */
    private var addHighwayFeeDialog: HitchInputAmountDialog? = null
    /**
     * Becomes true the first time the perception bar gets data and is never reset here; after
     * that, an empty perception list hides the ad and cashback icon instead of loading them again.
     */
    private var messageBannerShown: Boolean = false
    /**
     * At most one modify-journey dialog is kept; a new show event dismisses and replaces it.
     */
    private var modifyJourneyDialog: HLPHDynamicDialog? = null
    private var driverPromiseDialog: HLPHDynamicDialog? = null

    /**
     * Lazily fetched through the activity; the other view models below receive it through their
     * factories.
     */
    private val passengerViewModel by lazy {
        activity.viewModel<HitchOrderDetailPassengerViewModel>()
    }
    /**
     * Scoped to this card as the ViewModelStoreOwner; it is first created when
     * refreshCashbackBanner reads shareGift.
     */
    private val marketingViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailMarketingViewModelFactory(passengerViewModel)
        ).get(OrderDetailMarketingViewModel::class.java)
    }
    private val perceptionViewModel by lazy {
        ViewModelProvider(
            this,
            OrderPerceptionViewModelFactory(passengerViewModel)
        ).get(OrderPerceptionViewModel::class.java)
    }
    private val ubtViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailUbtViewModelFactory(passengerViewModel)
        ).get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * Starts from the UBT view model's base params, then sets text, journey guid and status. Text
     * is extra.text if present, else the item's content texts joined with no separator (["Driver
     * ", "arrived"] gives "Driver arrived"), else "".
     */
    private fun buildMessageBannerUbtParams(item: HitchOrderPerceptionItem): HashMap<String, String> {
        return HashMap<String, String>().apply {
            putAll(ubtViewModel.buildUbtParams())
            this["text"] = item.extra?.text ?: item.content?.joinToString(separator = "") { it.text }
                .orEmpty()
            // The guid in the item's extra wins; the current order guid is only a fallback.
            this["pax_journey_guid"] =
                item.extra?.paxOrderGuid ?: passengerViewModel.passengerOrderGuid
            this["pax_journey_status"] = ubtViewModel.paxJourneyStatus
        }
    }


    /**
     * Each of these getters calls findViewById on every access and may return null, so every use
     * goes through a safe call.
     */
    private val adBanner
        get() = ui.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)

    private val magicBannerContainer
        get() = ui.findViewById<FrameLayout>(R.id.flMagicBanner)
    private val highwayFeeBanner
        get() = ui.findViewById<MagicBoxLayout>(R.id.highwayFeeBanner)
    private val priceDownIcon
        get() = ui.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)
    private val magicBanner
        get() = ui.findViewById<MagicBannerView>(R.id.magicBanner)
    private val modifyJourneyBanner
        get() = ui.findViewById<HLPHDynamicViewContainer>(R.id.modifyJourneyBanner)
    private val ruleBar
        get() = ui.findViewById<TextView>(R.id.tvRuleBar)
    private val waistBar
        get() = ui.findViewById<HitchWaistBarView>(R.id.waistBar)

    /**
     * Has no effect while addHighwayFeeDialog is still null, which is the case until the first
     * confirm.
     */
    private fun requestAmountInputFocus() {
        addHighwayFeeDialog?.requestInputFocus()
    }

    private fun dismissAddHighwayFeeDialog() {
        addHighwayFeeDialog?.dismiss()
    }

    /**
     * Logs an exposure, then builds and shows the amount dialog. Null status or id is logged as
     * the string "null" because toString is called on the nullable value.
     */
    private fun showAddHighwayFeeDialog(
        info: MainConfigInfo.AddHighwayFeeAlertInfo,
        orderStatus: Int?,
        orderId: String?,
    ) {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_ADD_HIGHWAY_FEE_DIALOG,
            "pax_journey_status" to orderStatus.toString(),
            "orderId" to orderId.toString()
        )
        val helperInputDialog = HitchInputAmountDialog.newInstance(
            info.title,
            info.subtitle,
            info.textFieldPlaceholder
        ).apply {
            // The listener does not dismiss the dialog. It stores the fragment so that a later
            // DismissAddHighwayFeeDialog or RequestInputFocus event can reach it, then submits the
            // entered amount.
            setOnConfirmListener { dialogFragment, text ->
                addHighwayFeeDialog = dialogFragment
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_ADD_HIGHWAY_FEE,
                    "pax_journey_status" to orderStatus.toString(),
                    "orderId" to orderId.toString(),
                    "AddAmount" to text.toString(),
                )
                passengerViewModel.submitAction(HitchOrderDetailPassengerCTIUIAction.AddHighwayFee(text))
            }
        }
        helperInputDialog.show(fm)
    }

    /**
     * Adds page id, order status, order id and needPayJourneyFee (false when the order detail is
     * still null) to the given dslData, changing that map in place. When dslData is null the
     * banner loads with no data.
     */
    private fun loadHighwayFeeBanner(dslUrl: String, dslData: DslData?) {
        highwayFeeBanner?.loadByUrl(
            dslUrl = dslUrl,
            dslData = dslData?.apply {
                put("ubtPageId", "pax_pax_journey_detail_page")
                put("orderStatus", passengerViewModel.passengerTempOrderStatus)
                put("orderId", passengerViewModel.passengerOrderGuid)
                put(
                    "needPayJourneyFee",
                    passengerViewModel.passengerOrderDetail.value?.needPayJourneyFee ?: false
                )
            },
            magicInfo = MagicInfo.Builder().setOnCubeCallNativeListener(IOnCubeCallNativeListener { info ->
                val data = info["highwayFeeOperation"] as? HashMap<*, *> ?: return@IOnCubeCallNativeListener
                when (data["operationType"]) {
                    "pay" -> {
                        passengerViewModel.submitAction(HitchOrderDetailPassengerCTIUIAction.PayFees)
                    }
                    "addHighwayFee" -> {
                        passengerViewModel.submitAction(
                            HitchOrderDetailPassengerCTIUIAction.DetermineWhetherToShowAddHighwayFeeDialog
                        )
                    }
                    "payHighwayFee" -> {
                        passengerViewModel.submitAction(HitchOrderDetailPassengerCTIUIAction.CheckUnpaidFees(1))
                    }
                    "feedBack" -> {
                        passengerViewModel.submitAction(HitchOrderDetailPassengerCTIUIAction.FeedBackHighwayFee)
                    }
                }
            }).build(),
            object : OnLoadStateListener {
                // The banner is shown before the tag check, so it appears even when no tag is set.
                override fun onLoadSuccess() {
                    highwayFeeBanner?.visible()
                    // toString on a missing key gives "null", so the tag is set only when
                    // bannerStatus really is "1" or bannerType is "0". The tag is never cleared
                    // here and stays set on later loads.
                    if (dslData?.get("bannerStatus").toString() == "1" ||
                        dslData?.get("bannerType").toString() == "0"
                    ) {
                        highwayFeeBanner?.setTag(
                            R.id.tagShowAddHighwayFeeWhenBannerType0,
                            true
                        )
                    }
                    passengerViewModel.layoutChanged.value = true
                }

                // Failure hides the banner but still flags a layout change, as success does.
                override fun onLoadFailed(code: Int, msg: String?) {
                    highwayFeeBanner?.gone()
                    passengerViewModel.layoutChanged.value = true
                }

            },
            null
        )
    }

    /**
     * Wraps the URL and data into a CommonLayoutState with the REFRESH strategy. The callback is
     * set before load so that the success or failure of this load reaches it.
     */
    private fun loadModifyJourneyBanner(
        dslUrl: String,
        dslData: HashMap<String, @JvmSuppressWildcards Any>
    ) {
        val state = CommonLayoutState(
            data = HashMap<String, Any>().apply {
                put("dslUrl", dslUrl)
                put("dslData", dslData)
            },
            loadStrategy = LoadStrategy.REFRESH.value
        )
        modifyJourneyBanner?.setCallback(object :
            HLPHDynamicViewContainer.NewDSLContainerCallback {
            // Actions raised by the modify-journey view are ignored.
            override fun action(
                type: String,
                viewType: Int,
                data: HashMap<String, @JvmSuppressWildcards Any>?
            ) {
            }

            override fun failed(viewType: Int, code: Int, msg: String) {
                modifyJourneyBanner?.gone()
                passengerViewModel.layoutChanged.value = true
            }

            override fun success(viewType: Int) {
                modifyJourneyBanner?.visible()
                passengerViewModel.layoutChanged.value = true
            }
        })
        modifyJourneyBanner?.load(state)
    }

    /**
     * Hides the ad and clears adBannerFlag first. The price-down icon is shown only when shareGift
     * is a Success with a non-empty activityUri and bargainBannerUrl. Otherwise the icon keeps its
     * current state, which is why callers hide it first.
     */
    private fun refreshCashbackBanner() {
        adBanner?.gone()
        passengerViewModel.adBannerFlag = false
        val shareGiftResult = marketingViewModel.shareGift.value
        if (shareGiftResult is Resource.Success && shareGiftResult.data?.activityUri?.isNotEmpty() == true && shareGiftResult.data.bargainBannerUrl?.isNotEmpty() == true) {
            priceDownIcon?.let {
                it.visible()
                it.loadImage(shareGiftResult.data.bargainBannerUrl.orEmpty())
                // An exposure event is sent each time the icon is shown. A null order status is
                // sent as 0.
                DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_ORDERCASHBACK_BANNER
                    .putBusinessInfo(
                        "pass_journey_guid",
                        passengerViewModel.passengerOrderDetailValue?.orderGuid.orEmpty()
                    )
                    .putBusinessInfo(
                        "pass_journey_status",
                        passengerViewModel.passengerOrderStatus.value ?: 0
                    )?.let { event -> HiUBT.getInstance().track(event) }
            }
        }
    }

    /**
     * All observers are registered here against this card's lifecycle, so views and view models
     * must be reachable by the time onCreate runs.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Layout changes inside the waist bar are passed on through the same flag the banners use.
        waistBar?.setLayoutChangedCallback {
            passengerViewModel.layoutChanged.value = true
        }
        waistBar?.setReLoadDataCallback {
            passengerViewModel.refreshOrderDetail()
        }
        waistBar?.setMessageBannerUbtCallback(
            onExpose = { item ->
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_MESSAGE_BANNER, buildMessageBannerUbtParams(item)
                )
            },
            onClick = { item ->
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_MESSAGE_BANNER, buildMessageBannerUbtParams(item)
                )
            }
        )

        waistBar?.setDriverPromiseUbtCallback(
            onExpose = { item ->
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_JOURNEY_DETAIL_SERVICE, buildDriverPromiseUbtParams(item)
                )
            },
            onClick = { item ->
                val orderId = item.extra?.paxOrderGuid ?: passengerViewModel.passengerOrderGuid
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_JOURNEY_DETAIL_SERVICE, buildDriverPromiseUbtParams(item)
                )
                passengerViewModel.submitAction(HitchOrderDetailPassengerCTIUIAction.ClickDriverPromiseService(orderId))
            }
        )

        magicBanner?.setOnBannerVisibilityStateListener(object :
            OnBannerVisibilityStateListener {
            override fun onVisibilityStateChange(visibility: Int) {
                // Copies the banner's visibility onto its container so the empty frame does not
                // take up space.
                magicBannerContainer?.visibility = visibility
                passengerViewModel.layoutChanged.value = true
            }

        })
        // Null banner info is ignored and leaves the current banner as it is.
        perceptionViewModel.getBannerInfo().observe(this) { t ->
            t?.let { magicBanner?.loadBanner(it) }
        }
        // Only the dialog events below are handled; every other event falls through to Unit.
        ui.observeEvent(passengerViewModel) { event ->
            when (event) {
                is HitchOrderDetailPassengerCTIUIEvent.ShowAddHighwayFeeDialog -> {
                    showAddHighwayFeeDialog(event.alertInfo, event.orderStatus, event.orderId)
                }
                is HitchOrderDetailPassengerCTIUIEvent.DismissAddHighwayFeeDialog -> {
                    dismissAddHighwayFeeDialog()
                }
                HitchOrderDetailPassengerCTIUIEvent.RequestInputFocus -> {
                    requestAmountInputFocus()
                }

                is HitchOrderDetailPassengerCTIUIEvent.ShowDriverModifyJourneyDialog -> {
                    // The old dialog is dismissed before it is replaced, so two modify-journey
                    // dialogs never stack.
                    modifyJourneyDialog?.dismiss()
                    modifyJourneyDialog = null
                    modifyJourneyDialog = HLPHDynamicDialog(activity)
                    modifyJourneyDialog?.show(event.dialogData)
                }
                is HitchOrderDetailPassengerCTIUIEvent.DismissDriverModifyJourneyDialog -> {
                    modifyJourneyDialog?.dismiss()
                    modifyJourneyDialog = null
                }
                is HitchOrderDetailPassengerCTIUIEvent.ShowDriverPromiseDialog -> {
                    // Same replace-on-show rule as the modify-journey dialog. No dismiss event for
                    // this dialog is handled here.
                    driverPromiseDialog?.dismiss()
                    driverPromiseDialog = null
                    driverPromiseDialog = HLPHDynamicDialog(activity)
                    driverPromiseDialog?.show(event.dialogData)
                }
                else -> Unit
            }
        }
        // Highest priority: a non-empty modify-journey banner hides the highway banner, waist bar,
        // icon and ad. An empty value hides only this banner; it does not bring back the others.
        passengerViewModel.modifyJourneyBanner.asFlow()
            .onEach {
                if (it != null && it.isNotEmpty) {
                    highwayFeeBanner?.gone()
                    waistBar?.gone()
                    priceDownIcon?.gone()
                    adBanner?.gone()
                    loadModifyJourneyBanner(it.dslUrl, it.dslInfo)
                } else {
                    modifyJourneyBanner?.gone()
                    passengerViewModel.layoutChanged.value = true
                }
            }.launchIn(lifecycleScope)
        passengerViewModel.passengerHighwayFeeDetail.asFlow()
            .onEach {
                // While a modify-journey banner has content, highway-fee updates are dropped
                // entirely, including the empty case.
                if (passengerViewModel.modifyJourneyBanner.value?.isNotEmpty == true) {
                    return@onEach
                }
                if (it != null && it.isNotEmpty()) {
                    modifyJourneyBanner?.gone()
                    waistBar?.gone()
                    priceDownIcon?.gone()
                    adBanner?.gone()
                    // Rich-text DSL data is preferred over plain dslInfo; a null URL becomes "".
                    loadHighwayFeeBanner(it.dslUrl.orEmpty(), it.richTextDslInfo ?: it.dslInfo)
                } else {
                    highwayFeeBanner?.gone()
                    passengerViewModel.layoutChanged.value = true
                }
            }.launchIn(lifecycleScope)
        // Returns early while either higher-priority banner has content, so none of the waist
        // views change in that state.
        perceptionViewModel.getPrimaryPerceptions().observe(this) { r ->
            if (passengerViewModel.modifyJourneyBanner.value?.isNotEmpty == true ||
                passengerViewModel.passengerHighwayFeeDetail.value?.isNotEmpty() == true
            ) {
                return@observe
            }
            highwayFeeBanner?.gone()
            modifyJourneyBanner?.gone()
            // Changes each item's extra in place, stamping it with the current order guid and a
            // userType of 1 before it reaches the waist bar.
            r?.forEach {
                it?.extra?.run {
                    orderGuid = passengerViewModel.passengerOrderGuid
                    userType = 1
                }
            }
            // A non-empty list takes over the slot: the icon and ad are hidden, adBannerFlag is
            // cleared and the bar flips through the items.
            r?.takeIf { it.isNotEmpty() }?.let {
                priceDownIcon?.gone()
                adBanner?.gone()
                passengerViewModel.adBannerFlag = false
                waistBar?.visible()
                messageBannerShown = true
                waistBar?.setData(it)
                // The interval comes from the first item's validTime in seconds: a validTime of 5
                // gives 5000 ms, and a missing value gives 30000 ms.
                waistBar?.setFlipInterval((it.getOrNull(0)?.validTime ?: 30) * 1000)
            } ?: let {
                waistBar?.gone()
                // The ad or cashback banner is tried only if no message list has ever been shown.
                if (!messageBannerShown) {
                    priceDownIcon?.gone()
                    // Orders in status 50 or 60 load the waist ad; others show the cashback banner.
                    if (passengerViewModel.passengerOrderDetailValue?.status == 50 || passengerViewModel.passengerOrderDetailValue?.status == 60) {
                        adBanner?.setOnAdEventListener(object :
                            HBContainerAdView.OnHBContainerAdViewEventListener() {
                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                // The ad becomes visible only at an alpha of 0.1 or more, but
                                // adBannerFlag is set to true even when the view stays hidden.
                                if ((adBanner?.alpha ?: 0f) >= 0.1f) {
                                    adBanner?.visible()
                                }
                                passengerViewModel.adBannerFlag = true
                                passengerViewModel.layoutChanged.value = true
                            }

                            // A failed ad load falls back to the cashback icon.
                            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                                super.onAdFailedToLoad(errorCode, message)
                                refreshCashbackBanner()
                                passengerViewModel.layoutChanged.value = true
                            }
                        })?.loadAd()
                    } else {
                        refreshCashbackBanner()
                    }
                } else {
                    // Once messages have been shown, an empty list leaves the slot empty rather
                    // than loading the ad again.
                    priceDownIcon?.gone()
                    adBanner?.gone()
                    passengerViewModel.adBannerFlag = false
                }
            }
            passengerViewModel.layoutChanged.value = true
        }
        // Renders only the first item's content. A null list, an empty list or null content hides
        // the rule bar. An empty content list still shows the bar, with empty text.
        perceptionViewModel.getType2Perceptions().observe(this) { r ->
            r?.getOrNull(0)?.content?.also { cs ->
                ruleBar?.apply {
                    visible()
                    text = RichText.create(
                        cs.map {
                            RichText.Content(
                                text = it.text,
                                color = it.color,
                                fontSizePx = DeviceUtil.dip2px(this@OrderPerceptionCard.context, it.fontSize)
                            )
                        }
                    )
                }
            } ?: ruleBar?.gone()
            passengerViewModel.layoutChanged.value = true
        }
    }

    /**
     * Order id and status come from the item's extra when present, otherwise from the passenger
     * and UBT view models. Service texts are joined with "·", so ["Quiet", "No smoking"] gives
     * "Quiet·No smoking".
     */
    private fun buildDriverPromiseUbtParams(item: HitchOrderPerceptionItem): HashMap<String, String> {
        return HashMap<String, String>().apply {
            this["orderId"] = item.extra?.paxOrderGuid ?: passengerViewModel.passengerOrderGuid
            this["pax_journey_status"] =
                item.extra?.orderStatus?.toString() ?: ubtViewModel.paxJourneyStatus
            this["DdiveServiceText"] =
                item.extra?.haggleServiceList?.joinToString("·") { it.text }.orEmpty()
        }
    }
}
